/*
 * Writes RealityCheckDetails into an Android Parcel and rebuilds it from one, so it can travel
 * inside a Bundle. The private constructor reads the fields in exactly the order writeToParcel
 * writes them: the error dictionary, then version, then four seconds values. CREATOR is the static
 * factory Android calls to run that constructor.
 */
package com.calbeza.orchestrator.feeds

import android.os.Parcel
import android.os.Parcelable
import com.calbeza.notabene.ParcelWrapper
import j8.ErrorDictionary

// Class name is looked up by Parcels when wrapping/unwrapping
class `RealityCheckDetails$$Parcelable`(realityCheckDetails: RealityCheckDetails) : Parcelable, ParcelWrapper<RealityCheckDetails> {
    override val target = realityCheckDetails

    override fun describeContents() = 0

    private constructor(parcel: Parcel) : this(RealityCheckDetails().apply {
        errorDictionary = parcel.readParcelable(ErrorDictionary::class.java.classLoader)
        version = parcel.readValue(null) as Int?
        loggedInTimeSecs = parcel.readValue(null) as Int
        intervalSecs = parcel.readValue(null) as Int
        timeUntilCheckSecs = parcel.readValue(null) as Int
        logoutTimeoutSecs = parcel.readValue(null) as Int
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeParcelable(target.errorDictionary, flags)
        writeValue(target.version)
        writeValue(target.loggedInTimeSecs)
        writeValue(target.intervalSecs)
        writeValue(target.timeUntilCheckSecs)
        writeValue(target.logoutTimeoutSecs)
    }

    companion object CREATOR : Parcelable.Creator<`RealityCheckDetails$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel) = `RealityCheckDetails$$Parcelable`(parcel)
        override fun newArray(size: Int) = arrayOfNulls<`RealityCheckDetails$$Parcelable`?>(size)
    }
}
