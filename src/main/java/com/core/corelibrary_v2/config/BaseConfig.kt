package com.core.corelibrary_v2.config

/**
 * The placement switches. No remote config server is run: the switch is the "show" flag of the
 * local config, and an unknown placement is off.
 */
class BaseConfig {
    fun remoteAllowShow(name: String): Boolean = ADBeanFactory.placement(name)?.optBoolean("show") ?: false
}
