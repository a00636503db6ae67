package com.calbeza.component.components.rooms

import android.os.Parcel
import android.os.Parcelable
import com.calbeza.notabene.ParcelWrapper

// Class name is looked up by Parcels when wrapping/unwrapping
class `RoomJackpotData$$Parcelable`(roomJackpotData: RoomJackpotData) : Parcelable, ParcelWrapper<RoomJackpotData> {
    override val target = roomJackpotData

    override fun describeContents() = 0

    private constructor(parcel: Parcel) : this(RoomJackpotData().apply {
        amount = parcel.readString().orEmpty()
        jackpotType = parcel.readString().orEmpty()
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(target.amount)
        writeString(target.jackpotType)
    }

    companion object CREATOR : Parcelable.Creator<`RoomJackpotData$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel) = `RoomJackpotData$$Parcelable`(parcel)
        override fun newArray(size: Int) = arrayOfNulls<`RoomJackpotData$$Parcelable`?>(size)
    }
}
