package com.core.corelibrary_v2.bean

/**
 * One ad source of a placement: the platform that serves it, its unit id, its weight when a bean
 * is picked, and the ad size it serves (0 for an insert).
 */
data class ADBean(val platform: String, val id: String, val priority: Int, val size: Int = 0)
