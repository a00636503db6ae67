package com.calbeza.component.components.rooms

import android.os.Parcel
import android.os.Parcelable
import com.calbeza.notabene.ParcelWrapper
import com.calbeza.notabene.Parcels

// Class name is looked up by Parcels when wrapping/unwrapping
class `RoomData$$Parcelable`(roomData: RoomData) : Parcelable, ParcelWrapper<RoomData> {
    override val target = roomData

    override fun describeContents() = 0

    /**
     * Field order must mirror writeToParcel.
     */
    private constructor(parcel: Parcel) : this(RoomData().apply {
        roomId = parcel.readInt()
        roomName = parcel.readString().orEmpty()
        gameToken = parcel.readString().orEmpty()
        imageBasePath = parcel.readString().orEmpty()
        hasCharacter = parcel.readInt() != 0
        nextGameStart = parcel.readLong()
        roomType = parcel.readInt()
        cardCost = parcel.readString().orEmpty()
        gamePrize = parcel.readString().orEmpty()
        preBuy = parcel.readInt() != 0
        xToGo = parcel.readInt() != 0
        rollOn = parcel.readInt() != 0
        playersInRoom = parcel.readInt()
        jackpot = Parcels.unwrap(parcel.readParcelable(`RoomJackpotData$$Parcelable`::class.java.classLoader))
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(target.roomId)
        writeString(target.roomName)
        writeString(target.gameToken)
        writeString(target.imageBasePath)
        writeInt(if (target.hasCharacter) 1 else 0)
        writeLong(target.nextGameStart)
        writeInt(target.roomType)
        writeString(target.cardCost)
        writeString(target.gamePrize)
        writeInt(if (target.preBuy) 1 else 0)
        writeInt(if (target.xToGo) 1 else 0)
        writeInt(if (target.rollOn) 1 else 0)
        writeInt(target.playersInRoom)
        writeParcelable(Parcels.wrap(target.jackpot), flags)
    }

    companion object CREATOR : Parcelable.Creator<`RoomData$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel) = `RoomData$$Parcelable`(parcel)
        override fun newArray(size: Int) = arrayOfNulls<`RoomData$$Parcelable`?>(size)
    }
}
