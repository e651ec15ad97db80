/*
 * The calls a platform ad takes: size, load, loaded check, show and destroy.
 */
package com.core.corelibrary_v2.ad

interface ADInterface {
    fun setSize(adSize: Int)
    fun load()
    fun isLoaded(): Boolean
    fun show()
    fun destroy()
}
