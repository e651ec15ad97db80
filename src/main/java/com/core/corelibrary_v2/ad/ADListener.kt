/*
 * Callbacks through which an ad reports load, show, click, close and errors.
 */
package com.core.corelibrary_v2.ad

import com.core.corelibrary_v2.ad_error.ADError

interface ADListener {
    fun show()
    fun load()
    fun error(error: ADError)
    fun close()
    fun click()
    fun loaded()
}
