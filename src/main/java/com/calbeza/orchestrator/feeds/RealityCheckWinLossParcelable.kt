package com.calbeza.orchestrator.feeds

import android.os.Parcel
import android.os.Parcelable
import com.calbeza.notabene.ParcelWrapper
import j8.ErrorDictionary

// Class name is looked up by Parcels when wrapping/unwrapping
class `RealityCheckWinLoss$$Parcelable`(realityCheckWinLoss: RealityCheckWinLoss) : Parcelable, ParcelWrapper<RealityCheckWinLoss> {
    override val target = realityCheckWinLoss

    /**
     * Zero means the wrapper writes no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Field order must mirror writeToParcel. Version, the three session strings and the two win/loss amounts may be null.
     */
    private constructor(parcel: Parcel) : this(RealityCheckWinLoss().apply {
        errorDictionary = parcel.readParcelable(ErrorDictionary::class.java.classLoader)
        version = parcel.readValue(null) as Int?
        sessionStartDate = parcel.readValue(null) as String?
        sessionStartTime = parcel.readValue(null) as String?
        userTimeZone = parcel.readValue(null) as String?
        // The win/loss setters reject null, so an amount written as null keeps its default.
        (parcel.readValue(null) as Number?)?.let { gamingWinLoss = it }
        (parcel.readValue(null) as Number?)?.let { sportsWinLoss = it }
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeParcelable(target.errorDictionary, flags)
        writeValue(target.version)
        writeValue(target.sessionStartDate)
        writeValue(target.sessionStartTime)
        writeValue(target.userTimeZone)
        writeValue(target.gamingWinLoss)
        writeValue(target.sportsWinLoss)
    }

    /**
     * CREATOR is the name Android looks up to rebuild the wrapper from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<`RealityCheckWinLoss$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel) = `RealityCheckWinLoss$$Parcelable`(parcel)
        override fun newArray(size: Int) = arrayOfNulls<`RealityCheckWinLoss$$Parcelable`?>(size)
    }
}
