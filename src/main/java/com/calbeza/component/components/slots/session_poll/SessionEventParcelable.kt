package com.calbeza.component.components.slots.session_poll

import android.os.Parcel
import android.os.Parcelable
import com.calbeza.notabene.ParcelWrapper

// Class name is looked up by Parcels when wrapping/unwrapping; an event has no fields to write.
class `SessionEvent$$Parcelable`(sessionEvent: SessionEvent) : Parcelable, ParcelWrapper<SessionEvent> {
    override val target = sessionEvent

    override fun describeContents() = 0

    private constructor(parcel: Parcel) : this(SessionEvent())

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<`SessionEvent$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel) = `SessionEvent$$Parcelable`(parcel)
        override fun newArray(size: Int) = arrayOfNulls<`SessionEvent$$Parcelable`?>(size)
    }
}
