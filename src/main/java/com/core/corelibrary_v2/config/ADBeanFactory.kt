package com.core.corelibrary_v2.config

import android.content.Context
import com.core.corelibrary_v2.bean.ADBean
import org.json.JSONObject

/**
 * Holds the ad config that CoreSDK.init reads out of a raw resource: one JSON object whose
 * "placements" map each placement name to its switch ("show") and its beans.
 */
object ADBeanFactory {
    private var placements = JSONObject()

    fun init(context: Context, configRes: Int) {
        val text = context.resources.openRawResource(configRes).bufferedReader().use { it.readText() }
        placements = JSONObject(text).getJSONObject("placements")
    }

    internal fun placement(name: String): JSONObject? = placements.optJSONObject(name)

    fun getADBeanList(name: String): MutableList<ADBean?> = getADBeanList(name, 0)

    /**
     * The beans of a placement that serve the given ad size.
     */
    fun getADBeanList(name: String, adSize: Int): MutableList<ADBean?> {
        val list = mutableListOf<ADBean?>()
        val beans = placement(name)?.optJSONArray("beans") ?: return list
        for (i in 0 until beans.length()) {
            val bean = beans.getJSONObject(i)
            if (bean.optInt("size") == adSize) {
                list.add(ADBean(bean.getString("platform"), bean.optString("id"), bean.optInt("priority"), adSize))
            }
        }
        return list
    }
}
