package com.core.corelibrary_v2

import android.app.Application
import android.content.Context
import com.core.corelibrary_v2.ad.ADListener
import com.core.corelibrary_v2.ad.BaseADManager
import com.core.corelibrary_v2.ad_error.ADError
import com.core.corelibrary_v2.config.ADBeanFactory
import com.core.corelibrary_v2.utils.log_d
import com.core.corelibrary_v2.workmanager.WorkTaskManager

object CoreSDK {
    private const val TAG = "CoreSDK"

    /**
     * Reads the ad config out of configRes; the launcher alias, splash class and icon name the
     * app's entry point.
     */
    @JvmStatic
    fun init(application: Application, configRes: Int, launcherAlias: String, splashClass: Class<*>, iconRes: Int) {
        ADBeanFactory.init(application, configRes)
        log_d(TAG, "init $launcherAlias -> ${splashClass.name}, icon $iconRes")
    }

    @JvmStatic
    fun startCoreService(context: Context) {
        log_d(TAG, "startCoreService ${context.packageName}")
        WorkTaskManager.start()
    }

    /**
     * Shows the manager's loaded insert and runs the action when it closes; with no insert ready
     * the action runs at once.
     */
    @JvmStatic
    fun showThenDoSth(manager: BaseADManager, action: () -> Unit) {
        if (!manager.isLoaded()) {
            action()
            return
        }
        manager.setListener(object : ADListener {
            override fun show() {}
            override fun load() {}
            override fun error(error: ADError) {}
            override fun close() {
                action()
            }

            override fun click() {}
            override fun loaded() {}
        })
        if (!manager.show()) action()
    }
}
