package com.calbeza.component.providers

import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.ParcelWrapper

/**
 * Parcels a StackingDialogModel. The wrappers of its subclasses extend this one: each gives a
 * fresh model of its own class to read into, and writes its own fields after these.
 */
// Class name is looked up by Parcels when wrapping/unwrapping
open class `StackingDialogModel$$Parcelable`(stackingDialogModel: StackingDialogModel) : Parcelable, ParcelWrapper<StackingDialogModel> {
    override val target = stackingDialogModel

    /**
     * Reads the fields every model has into model, in writeToParcel's order.
     */
    protected constructor(parcel: Parcel, model: StackingDialogModel) : this(model.apply {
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

    private constructor(parcel: Parcel) : this(parcel, StackingDialogModel())

    override fun describeContents() = 0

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

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`StackingDialogModel$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel) = `StackingDialogModel$$Parcelable`(parcel)
            override fun newArray(size: Int) = arrayOfNulls<`StackingDialogModel$$Parcelable`?>(size)
        }
    }
}
