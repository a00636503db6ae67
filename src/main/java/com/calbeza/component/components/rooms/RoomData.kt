/*
 * RoomData holds one room's values, filled by Gson from the JSON keys in each SerializedName and
 * marked with the Parcel annotation. Gson builds it through the no-arg constructor, so a key
 * missing from the JSON leaves the field's default in place. clone gives a copy whose nested
 * jackpot is a separate object. equals and hashCode use the same fourteen fields, so a fresh clone
 * compares equal to its source and hashes the same.
 */
package com.calbeza.component.components.rooms

import com.calbeza.notabene.Parcel
import com.google.gson.annotations.SerializedName

import java.util.Objects

import t4.PageItem

@Parcel
class RoomData: PageItem, Cloneable {
    @SerializedName("room_id") var roomId: Int = 0
    @SerializedName("room_name") var roomName: String = ""
    @SerializedName("game_token") var gameToken: String = ""
    @SerializedName("image_base_path") var imageBasePath: String = ""
    @SerializedName("has_character_image") var hasCharacter: Boolean = false
    @SerializedName("next_game_start") var nextGameStart: Long = 0
    @SerializedName("room_type") var roomType: Int = 0
    @SerializedName("card_cost") var cardCost: String = ""
    @SerializedName("game_prize") var gamePrize: String = ""
    @SerializedName("pre_buy") var preBuy: Boolean = false
    @SerializedName("x_to_go") var xToGo: Boolean = false
    @SerializedName("roll_on") var rollOn: Boolean = false
    @SerializedName("players_in_room") var playersInRoom: Int = 0
    /**
     * Null when the JSON has no jackpot object; clone, equals and hashCode all accept null here.
     */
    @SerializedName("jackpot") var jackpot: RoomJackpotData? = null

    override fun clone(): RoomData {
        return RoomData().also {
            it.roomId = roomId
            it.roomName = roomName
            it.gameToken = gameToken
            it.imageBasePath = imageBasePath
            it.hasCharacter = hasCharacter
            it.nextGameStart = nextGameStart
            it.roomType = roomType
            it.cardCost = cardCost
            it.gamePrize = gamePrize
            it.preBuy = preBuy
            it.xToGo = xToGo
            it.rollOn = rollOn
            it.playersInRoom = playersInRoom
            // The jackpot is cloned rather than shared, so changing the copy's jackpot leaves the
            // original untouched; the other fields are primitives or immutable strings, so copying
            // them directly is enough.
            it.jackpot = jackpot?.clone()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Matching on the exact runtime class means a subclass instance never equals a plain
        // RoomData, even with identical fields.
        if (other == null || javaClass != other.javaClass) return false
        other as RoomData
        if (roomId != other.roomId) return false
        if (roomName != other.roomName) return false
        if (gameToken != other.gameToken) return false
        if (imageBasePath != other.imageBasePath) return false
        if (hasCharacter != other.hasCharacter) return false
        if (nextGameStart != other.nextGameStart) return false
        if (roomType != other.roomType) return false
        if (cardCost != other.cardCost) return false
        if (gamePrize != other.gamePrize) return false
        if (preBuy != other.preBuy) return false
        if (xToGo != other.xToGo) return false
        if (rollOn != other.rollOn) return false
        if (playersInRoom != other.playersInRoom) return false
        // This uses RoomJackpotData.equals, so two jackpots with the same amount and type match;
        // two null jackpots also match.
        if (jackpot != other.jackpot) return false

        return true
    }

    /**
     * Any field added to equals must also go here, or equal objects could hash differently and
     * break HashMap and HashSet lookups.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            roomId, roomName, gameToken, imageBasePath, hasCharacter, nextGameStart, roomType,
            cardCost, gamePrize, preBuy, xToGo, rollOn, playersInRoom, jackpot)
    }
}
