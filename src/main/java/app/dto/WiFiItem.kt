/*
 * Holds one Wi-Fi network record, identifiers plus optional radio details, as a data class that
 * kotlinx.serialization can encode. Its adId, timestamp and localId fill members of TimedItem and
 * Item. withAdId rebuilds an item with a new adId and every other property unchanged. equals and
 * hashCode are written out over all 17 constructor properties and agree with each other, so items
 * behave consistently as set members and map keys.
 */
package app.dto

import kotlinx.serialization.Serializable
import tech.solnovia.dto.Item

/**
 * Properties with defaults may be absent from serialized input. adId, bssid, isConnected, ssid,
 * lastSeen and timestamp have no default and must be present.
 */
@Serializable
data class WiFiItem(
   override val adId: String,
   val bssid: String,
   val isConnected: Boolean,
   val ssid: String,
   val level: Int? = null,
   val frequency: Int? = null,
   val channelWidth: Int? = null,
   val centerFreq0: Int? = null,
   val centerFreq1: Int? = null,
   val capabilities: String? = null,
   val isHotSpot: Boolean? = null,
   val lastSeen: Long,
   val venueName: String? = null,
   val operatorFriendlyName: String? = null,
   override val timestamp: Long,
   override val localId: Long? = null,
   val collectionType: String = ""
) : TimedItem, Item {
   
   companion object {
      
      /**
       * Passes the 16 other properties through by name, giving the same result as item.copy(adId =
       * adId). A property added to the class must also be added here, or, if it has a default, the
       * result silently takes that default instead of the item's value.
       */
      fun withAdId(item : WiFiItem, adId: String): WiFiItem {
         return WiFiItem(
            adId = adId,
            bssid = item.bssid,
            isConnected = item.isConnected,
            ssid = item.ssid,
            level = item.level,
            frequency = item.frequency,
            channelWidth = item.channelWidth,
            centerFreq0 = item.centerFreq0,
            centerFreq1 = item.centerFreq1,
            capabilities = item.capabilities,
            isHotSpot = item.isHotSpot,
            lastSeen = item.lastSeen,
            venueName = item.venueName,
            operatorFriendlyName = item.operatorFriendlyName,
            timestamp = item.timestamp,
            localId = item.localId,
            collectionType = item.collectionType
         )
      }
      
   }
   
   /**
    * Compares the same 17 properties one by one and returns false at the first difference. Two
    * nullable fields compare equal when both are null.
    */
   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is WiFiItem) return false
      
      if (adId != other.adId) return false
      if (bssid != other.bssid) return false
      if (isConnected != other.isConnected) return false
      if (ssid != other.ssid) return false
      if (level != other.level) return false
      if (frequency != other.frequency) return false
      if (channelWidth != other.channelWidth) return false
      if (centerFreq0 != other.centerFreq0) return false
      if (centerFreq1 != other.centerFreq1) return false
      if (capabilities != other.capabilities) return false
      if (isHotSpot != other.isHotSpot) return false
      if (lastSeen != other.lastSeen) return false
      if (venueName != other.venueName) return false
      if (operatorFriendlyName != other.operatorFriendlyName) return false
      if (timestamp != other.timestamp) return false
      if (localId != other.localId) return false
      if (collectionType != other.collectionType) return false
      
      return true
   }
   
   /**
    * Combines the same properties, in the same order as equals, with multiplier 31, so equal items
    * hash equally. A nullable Int contributes its value or 0, so level 0 and a null level add the
    * same amount, though equals still tells them apart. For example, each step computes 31 *
    * result + (level ?: 0) from the running total.
    */
   override fun hashCode(): Int {
      var result = adId.hashCode()
      result = 31 * result + bssid.hashCode()
      result = 31 * result + isConnected.hashCode()
      result = 31 * result + ssid.hashCode()
      result = 31 * result + (level ?: 0)
      result = 31 * result + (frequency ?: 0)
      result = 31 * result + (channelWidth ?: 0)
      result = 31 * result + (centerFreq0 ?: 0)
      result = 31 * result + (centerFreq1 ?: 0)
      result = 31 * result + (capabilities?.hashCode() ?: 0)
      result = 31 * result + (isHotSpot?.hashCode() ?: 0)
      result = 31 * result + lastSeen.hashCode()
      result = 31 * result + (venueName?.hashCode() ?: 0)
      result = 31 * result + (operatorFriendlyName?.hashCode() ?: 0)
      result = 31 * result + timestamp.hashCode()
      result = 31 * result + (localId?.hashCode() ?: 0)
      result = 31 * result + collectionType.hashCode()
      return result
   }
}
