// Stands for the ad networks and their ad servers: a plain stand-in made by AdPlatformFactory.
package com.core.corelibrary_v2.platform

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.core.corelibrary_v2.ad.ADInterface
import com.core.corelibrary_v2.ad.ADListener
import com.core.corelibrary_v2.ad_error.ADError
import com.core.corelibrary_v2.bean.ADBean

/**
 * Stand-in for the ad networks (their SDKs and ad servers are not part of this build). It loads
 * on the main looper, fails a bean it cannot fill (an empty unit id), shows an insert as a plain
 * dialog that closes itself after a second, and shows a native ad as one labelled view in the
 * view group it was given.
 */
class StandInAd(
    private val context: Context,
    private val bean: ADBean,
    private val viewGroup: ViewGroup?,
    private val listener: ADListener
) : ADInterface {

    companion object {
        const val PLATFORM = "standin"
        const val INSERT_SHOW_MILLIS = 1000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private var loaded = false
    private var adSize = 0
    private var dialog: Dialog? = null
    private var nativeView: TextView? = null

    override fun setSize(adSize: Int) {
        this.adSize = adSize
    }

    override fun load() {
        listener.load()
        handler.post {
            if (bean.id.isEmpty()) {
                listener.error(ADError.NoneError("no fill for ${bean.platform}"))
            } else {
                loaded = true
                listener.loaded()
            }
        }
    }

    override fun isLoaded(): Boolean = loaded

    override fun show() {
        val label = TextView(context).apply {
            text = "Ad · ${bean.id}"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
        }
        if (viewGroup != null) {
            label.minHeight = adSize * 40
            viewGroup.removeAllViews()
            viewGroup.addView(label, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            nativeView = label
            listener.show()
            return
        }
        // An insert is shown once: the next one has to be loaded again.
        loaded = false
        val insert = Dialog(context)
        insert.setContentView(label, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400))
        insert.setOnDismissListener { listener.close() }
        insert.show()
        dialog = insert
        listener.show()
        handler.postDelayed({ insert.dismiss() }, INSERT_SHOW_MILLIS)
    }

    override fun destroy() {
        handler.removeCallbacksAndMessages(null)
        loaded = false
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        nativeView?.let { viewGroup?.removeView(it) }
    }
}
