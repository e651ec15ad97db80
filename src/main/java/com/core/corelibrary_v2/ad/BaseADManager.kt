/*
 * Loads an ad for a named slot by trying its configured ad beans one at a time until one succeeds.
 * load checks remote permission and connectivity, fetches the slot's beans through ADBeanFactory
 * filtered by getAvailableList, and starts onRetry. Each onRetry picks a bean with priorityRandom
 * and builds a platform ad through AdPlatformFactory, wrapped in a listener that forwards events
 * to the caller and uploads them. On error it destroys that ad and recurses with the failed bean
 * removed. Callbacks that arrive before setListener are dropped because listener is read only at
 * callback time.
 */
package com.core.corelibrary_v2.ad

import android.content.Context
import android.view.ViewGroup

import com.core.corelibrary_v2.ad_error.ADError
import com.core.corelibrary_v2.bean.ADBean
import com.core.corelibrary_v2.bean.AdPlatformFactory
import com.core.corelibrary_v2.config.ADBeanFactory
import com.core.corelibrary_v2.config.BaseConfig
import com.core.corelibrary_v2.upload_event.EventUpload
import com.core.corelibrary_v2.utils.getAvailableList
import com.core.corelibrary_v2.utils.isNetConnected
import com.core.corelibrary_v2.utils.log_d
import com.core.corelibrary_v2.utils.log_e
import com.core.corelibrary_v2.utils.priorityRandom

/**
 * All fields after context are overwritten by each successful load, so one manager tracks one slot
 * at a time, and later events are uploaded under the newest name.
 */
open class BaseADManager(private val context: Context) {

    private val TAG = javaClass.simpleName
    private var beanList: MutableList<ADBean?> = mutableListOf()
    private var listener: ADListener? = null
    private var adInterface: ADInterface? = null
    private var viewGroup: ViewGroup? = null
    private var adSize: Int = 0
    private var name: String = ""

    /**
     * @des 校验展示广告
     */
    private fun check(name: String): Boolean {
        // When either test fails, load returns before touching any field, so an earlier
        // adInterface and bean list stay in place.
        if (!BaseConfig().remoteAllowShow(name)) {
            log_e(TAG, "远程禁止展示广告")
            return false
        }
        if (!isNetConnected(this.context)) {
            log_e(TAG, "无网络连接")
            return false
        }
        return true
    }

    /**
     * @des 加载广告（不指定容器）
     */
    open fun load(name: String): BaseADManager {
        log_d(TAG, "加载广告 $name")
        if (!check(name)) return this
        this.name = name
        // Cleared so the platform ad is built without a container even if an earlier load set one.
        this.viewGroup = null
        this.adSize = 0
        beanList = getAvailableList(ADBeanFactory.getADBeanList(name))
        log_e(TAG, "加载广告列表 ${beanList.toString()}")
        EventUpload.adEvent(name, "load")
        onRetry(null)
        return this
    }

    /**
     * @des 加载广告到指定容器
     */
    open fun load(name: String, adSize: Int, viewGroup: ViewGroup): BaseADManager {
        log_d(TAG, "加载广告 $name")
        if (!check(name)) return this
        this.viewGroup = viewGroup
        this.name = name
        this.adSize = adSize
        beanList = getAvailableList(ADBeanFactory.getADBeanList(name, adSize))
        log_e(TAG, "加载广告列表 ${beanList.toString()}")
        EventUpload.adEvent(name, "load")
        onRetry(null)
        return this
    }

    /**
     * @des 重试
     * @param ad 当前广告
     */
    fun onRetry(ad: ADBean?) {
        // The null passed by load removes nothing; each failed bean is removed so it is never
        // picked again in this round.
        ad?.let { beanList.remove(it) }
        if (beanList.isEmpty()) {
            log_e(TAG, "轮询完成，无广告")
            return
        }

        // bean may be null; the error callback then skips the retry, so polling stops there.
        val bean = priorityRandom(beanList)

        adInterface = AdPlatformFactory.initAdPlatform(
            context = context, adBean = bean, viewGroup = viewGroup,
            listener = object : ADListener {
                override fun show() {
                    listener?.show()
                    EventUpload.adEvent(name, "show")
                }

                override fun load() {
                    listener?.load()
                }

                override fun error(error: ADError) {
                    log_e(TAG, error.getMessage(error))
                    // Errors reach the caller and the event upload only when the failing bean is
                    // the last one left, so polling ends; other failures stay silent and just move
                    // on to the next bean.
                    if (beanList.size == 1 && (beanList.last() == bean)) {
                        listener?.error(error)
                        EventUpload.adEvent(name, "error", error.getMessage(error))
                    }
                    // The failed platform ad is released before the recursive call replaces
                    // adInterface with the next one.
                    adInterface?.destroy()
                    bean?.let { onRetry(it) }
                }

                override fun close() {
                    listener?.close()
                    EventUpload.adEvent(name, "close")
                }

                override fun click() {
                    listener?.click()
                    EventUpload.adEvent(name, "click")
                }

                override fun loaded() {
                    listener?.loaded()
                    log_e(TAG, "广告加载完成")
                }
            }
        )
        // adSize is 0 here after the single-argument load.
        adInterface?.setSize(adSize)
        adInterface?.load()
    }

    /**
     * @des 展示广告调用
     * @return Boolean
     */
    fun show(): Boolean {
        // Still null when no platform ad was ever created, for example when check failed or the
        // bean list came back empty.
        if (adInterface == null) {
            listener?.error(ADError.NoneError(""))
            EventUpload.adEvent(name, "error", ADError.NoneError("").getMessage())
            return false
        }

        // A platform ad exists but has not finished loading, so the caller gets NotReadyError
        // instead of a show.
        if (!adInterface!!.isLoaded()) {
            listener?.error(ADError.NotReadyError(""))
            EventUpload.adEvent(name, "error", ADError.NotReadyError("").getMessage())
            return false
        }

        adInterface!!.show()
        return true
    }

    /**
     * @des 广告是否加载完成
     * @return Boolean
     */
    fun isLoaded(): Boolean {
        // Returns false when no platform ad was created.
        return adInterface?.isLoaded() ?: false
    }

    /**
     * @des 回调监听
     * @param listener ADListener
     */
    fun setListener(listener: ADListener) {
        this.listener = listener
    }

    /**
     * @des 释放广告资源
     */
    fun destroy() {
        // Only the current platform ad is released; the name, bean list and listener stay, so a
        // later load can reuse this manager.
        adInterface?.destroy()
    }
}
