package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class SystemInfo(
    val platform: String,
    val mobileVersion: String? = null,
    val jsVersion: String? = null,
    val sdkVersion: String? = null
) {
    /**
     * Fixes mobileVersion and sdkVersion to the same literal and passes jsVersion through.
     */
    constructor(platform:String,jsVersion:String?):this(platform,"5.5.0",jsVersion,"5.5.0")
}
