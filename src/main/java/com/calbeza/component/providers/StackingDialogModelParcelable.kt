package com.calbeza.component.providers

import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.ParcelWrapper

// Class name is looked up by Parcels when wrapping/unwrapping
class `StackingDialogModel$$Parcelable`(stackingDialogModel: StackingDialogModel) : Parcelable, ParcelWrapper<StackingDialogModel> {
    override val target = stackingDialogModel

    override fun describeContents() = 0

    /**
     * Field order must mirror writeToParcel.
     */
    private constructor(parcel: Parcel) : this(StackingDialogModel().apply {
        uuid = parcel.readString()
        title = parcel.readString()
        message = parcel.readValue(StackingDialogModel::class.java.classLoader) as CharSequence?
        buttonPositive = parcel.readString()
        dismissOnLogout = parcel.readInt() != 0
        eventType = parcel.readString()?.let { UIEventMessageType.valueOf(it) }
        priority = parcel.readString()?.let { DialogPriorities.valueOf(it) }
        stackingDialogResultReceiver = parcel.readParcelable(ResultReceiver::class.java.classLoader)
        setDialogData(parcel.readBundle(StackingDialogModel::class.java.classLoader))
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(target.uuid)
        writeString(target.title)
        writeValue(target.message)
        writeString(target.buttonPositive)
        writeInt(if (target.dismissOnLogout) 1 else 0)
        writeString(target.eventType?.name)
        writeString(target.priority?.name)
        writeParcelable(target.stackingDialogResultReceiver, flags)
        writeBundle(target.getDialogData())
    }

    companion object CREATOR : Parcelable.Creator<`StackingDialogModel$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel) = `StackingDialogModel$$Parcelable`(parcel)
        override fun newArray(size: Int) = arrayOfNulls<`StackingDialogModel$$Parcelable`?>(size)
    }
}
