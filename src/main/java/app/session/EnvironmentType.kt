/*
 * Describes a deployment environment by a prefix, from which the hyphenated domain prefix,
 * fallback host, fallback URL and routing URL are derived at construction. Equality and hashing
 * use only the prefix, so deserialized copies compare equal to the companion constants.
 */
package app.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("MemberVisibilityCanBePrivate")
@Serializable
class EnvironmentType(
    @SerialName("prefix") val prefix: String,
) {
    @SerialName("domain_prefix")
    val domainPrefix: String = prefix.replace("_", "-")

    @SerialName("fallback_host")
    val defaultHost: String = "${domainPrefix}fallback"

    @SerialName("fallback_url")
    val host: String = "https://${domainPrefix}fallback.solnovia.tech"

    @SerialName("routing_url")
    val routingUrl: String = "https://${domainPrefix}routing.solnovia.tech"

    fun isDebug() = equals(DEV) || equals(QA)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EnvironmentType) return false
        return prefix == other.prefix
    }

    override fun hashCode(): Int = prefix.hashCode()

    override fun toString(): String = "EnvironmentType(prefix=$prefix)"

    companion object {
        val DEV: EnvironmentType = EnvironmentType("dev_")
        val QA: EnvironmentType = EnvironmentType("qa_")
        val PRODUCTION: EnvironmentType = EnvironmentType("")
        private val CI: EnvironmentType = EnvironmentType("ci_")

        /**
         * Lists DEV, QA and CI only, leaving out PRODUCTION.
         */
        val ALL = listOf(DEV, QA, CI)
    }
}
