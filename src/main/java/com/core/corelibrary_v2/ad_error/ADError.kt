package com.core.corelibrary_v2.ad_error

/**
 * Why an ad could not be loaded or shown.
 */
sealed class ADError(private val message: String) {
    /** No ad at all: nothing was picked, or the platform had no fill. */
    class NoneError(message: String) : ADError(message)

    /** An ad was picked but has not finished loading. */
    class NotReadyError(message: String) : ADError(message)

    fun getMessage(error: ADError = this): String = "${error.javaClass.simpleName}: ${error.message}"
}
