package com.core.corelibrary_v2.ad

import android.content.Context
import com.core.corelibrary_v2.ad_error.ADError

/**
 * The native ad manager: a native ad is shown in the view group given to load as soon as it has
 * loaded.
 */
class CoreNative(context: Context) : BaseADManager(context) {
    init {
        setListener(object : ADListener {
            override fun show() {}
            override fun load() {}
            override fun error(error: ADError) {}
            override fun close() {}
            override fun click() {}
            override fun loaded() {
                this@CoreNative.show()
            }
        })
    }
}
