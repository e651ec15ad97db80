package com.core.corelibrary_v2.upload_event

import com.core.corelibrary_v2.utils.log_d

/**
 * Ad analytics. No analytics server is run: each event is logged.
 */
object EventUpload {
    fun adEvent(name: String, event: String, message: String = "") {
        log_d("EventUpload", "$name $event $message")
    }
}
