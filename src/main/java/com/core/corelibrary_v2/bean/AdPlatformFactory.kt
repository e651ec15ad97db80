package com.core.corelibrary_v2.bean

import android.content.Context
import android.view.ViewGroup
import com.core.corelibrary_v2.ad.ADInterface
import com.core.corelibrary_v2.ad.ADListener
import com.core.corelibrary_v2.platform.StandInAd

object AdPlatformFactory {
    /** The platforms this build can serve. */
    val platforms = setOf(StandInAd.PLATFORM)

    /**
     * Builds the ad of the bean's platform, or null for a platform this build has none of.
     */
    fun initAdPlatform(context: Context, adBean: ADBean?, viewGroup: ViewGroup?, listener: ADListener): ADInterface? {
        return when (adBean?.platform) {
            StandInAd.PLATFORM -> StandInAd(context, adBean, viewGroup, listener)
            else -> null
        }
    }
}
