package com.calbeza.component.components.bonus_dialog

import android.os.Parcel
import android.os.Parcelable
import com.calbeza.component.providers.`StackingDialogModel$$Parcelable`

/**
 * Parcels a BonusDialogModel: the fields of every stacking dialog model, then the amount, type
 * and offer id.
 */
// Class name is looked up by Parcels when wrapping/unwrapping
class `BonusDialogModel$$Parcelable` : `StackingDialogModel$$Parcelable` {

    constructor(bonusDialogModel: BonusDialogModel) : super(bonusDialogModel)

    private constructor(parcel: Parcel) : super(parcel, BonusDialogModel()) {
        (target as BonusDialogModel).apply {
            setAmount(parcel.readValue(null) as Float?)
            type = parcel.readString()?.let { BonusDialogType.valueOf(it) }
            urlOfferId = parcel.readString()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        (target as BonusDialogModel).let {
            parcel.writeValue(it.getAmount())
            parcel.writeString(it.type?.name)
            parcel.writeString(it.urlOfferId)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`BonusDialogModel$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel) = `BonusDialogModel$$Parcelable`(parcel)
            override fun newArray(size: Int) = arrayOfNulls<`BonusDialogModel$$Parcelable`?>(size)
        }
    }
}
