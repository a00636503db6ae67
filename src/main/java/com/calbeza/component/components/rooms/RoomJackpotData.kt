/*
 * RoomJackpotData holds a room's jackpot amount and type as strings, read from JSON. clone copies
 * both fields, and equals and hashCode compare both, so a clone always equals its source.
 */
package com.calbeza.component.components.rooms

import com.calbeza.notabene.Parcel
import com.google.gson.annotations.SerializedName

import java.util.Objects

@Parcel
class RoomJackpotData: Cloneable {
    @SerializedName("amount") var amount = ""
    @SerializedName("jackpot_type") var jackpotType = ""

    /**
     * Declared public so that RoomData.clone can call it on its jackpot.
     */
    public override fun clone(): RoomJackpotData {
        return RoomJackpotData().also {
            it.amount = amount
            it.jackpotType = jackpotType
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as RoomJackpotData
        if (amount != other.amount) return false
        if (jackpotType != other.jackpotType) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(amount, jackpotType)
    }
}
