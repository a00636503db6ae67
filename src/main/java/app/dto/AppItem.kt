/*
 * Holds one app package's record, with its flags, permission list, enabled state, category and a
 * timestamp required by TimedItem, and it can be serialized. The secondary constructor leaves adId
 * empty and stamps the current time. equals, hashCode and toString cover all nine properties.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class AppItem(
    val adId: String,
    val packageName: String,
    val flags: Int,
    val permissions: List<String>,
    val enabled: Boolean,
    val category: Int,
    val name: String? = null,
    override val timestamp: Long,
    val localId: Long? = null,
) : TimedItem {

    // Creates an item without an ad id, stamped with the current time.
    constructor(packageName:String, flags:Int, permissions:List<String>, enabled:Boolean, category:Int, name:String?=null)
        : this("", packageName, flags, permissions, enabled, category, name, System.currentTimeMillis())

    /**
     * Prints every property, including a null name or localId.
     */
    override fun toString(): String = "AppItem(adId=$adId, packageName=$packageName, flags=$flags, permissions=$permissions, enabled=$enabled, category=$category, name=$name, timestamp=$timestamp, localId=$localId)"

    /**
     * timestamp is compared too, so two items built by the secondary constructor with identical
     * arguments are unequal if their creation times differ by even one millisecond.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppItem) return false
        if (adId != other.adId) return false
        if (packageName != other.packageName) return false
        if (flags != other.flags) return false
        if (permissions != other.permissions) return false
        if (enabled != other.enabled) return false
        if (category != other.category) return false
        if (name != other.name) return false
        if (timestamp != other.timestamp) return false
        if (localId != other.localId) return false

        return true
    }

    /**
     * Uses the same nine properties as equals, so equal items hash alike. The Int flags and
     * category are added directly, and a null name or localId adds 0.
     */
    override fun hashCode(): Int {
        var result = adId.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + flags
        result = 31 * result + permissions.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + category
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (localId?.hashCode() ?: 0)
        return result
    }
 }
