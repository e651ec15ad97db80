package com.core.corelibrary_v2.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.core.corelibrary_v2.bean.ADBean
import com.core.corelibrary_v2.bean.AdPlatformFactory
import kotlin.random.Random

fun log_d(tag: String, msg: String) {
    Log.d(tag, msg)
}

fun log_e(tag: String, msg: String) {
    Log.e(tag, msg)
}

fun isNetConnected(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

/**
 * The beans that can be used: those of a platform this build has, with a positive priority.
 */
fun getAvailableList(list: MutableList<ADBean?>): MutableList<ADBean?> =
    list.filter { it != null && it.priority > 0 && it.platform in AdPlatformFactory.platforms }.toMutableList()

/**
 * A random bean, each picked in proportion to its priority.
 */
fun priorityRandom(list: MutableList<ADBean?>): ADBean? {
    val total = list.sumOf { it?.priority ?: 0 }
    if (total <= 0) return list.firstOrNull()
    var pick = Random.nextInt(total)
    for (bean in list) {
        pick -= bean?.priority ?: 0
        if (pick < 0) return bean
    }
    return list.last()
}
