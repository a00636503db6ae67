/*
 * Writes SessionCheck into an Android Parcel and rebuilds it from one. The private constructor
 * must read in the same order writeToParcel writes: the error dictionary, version and three flags,
 * then the restricted time and start session objects. Parcels wraps each of those two objects into
 * its own Parcelable. CREATOR is what Android calls to rebuild the object.
 */
package com.calbeza.orchestrator.feeds

import android.os.Parcel
import android.os.Parcelable
import com.calbeza.component.components.slots.`RestrictedTimeData$$Parcelable`
import com.calbeza.component.components.slots.`StartSessionData$$Parcelable`
import com.calbeza.notabene.ParcelWrapper
import com.calbeza.notabene.Parcels
import j8.ErrorDictionary

// Class name is looked up by Parcels when wrapping/unwrapping
class `SessionCheck$$Parcelable`(sessionCheck: SessionCheck) : Parcelable, ParcelWrapper<SessionCheck> {
    override val target = sessionCheck

    override fun describeContents() = 0

    private constructor(parcel: Parcel) : this(SessionCheck().apply {
        errorDictionary = parcel.readParcelable(ErrorDictionary::class.java.classLoader)
        version = parcel.readValue(null) as Int?
        showResponsibleGambling = parcel.readValue(null) as Boolean
        showStartSession = parcel.readValue(null) as Boolean
        showRestrictedTime = parcel.readValue(null) as Boolean
        // Nested data is read with its wrapper's class loader and unwrapped back into the plain
        // object that writeToParcel wrapped.
        restrictedTimeData = Parcels.unwrap(parcel.readParcelable(`RestrictedTimeData$$Parcelable`::class.java.classLoader))
        startSessionData = Parcels.unwrap(parcel.readParcelable(`StartSessionData$$Parcelable`::class.java.classLoader))
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeParcelable(target.errorDictionary, flags)
        writeValue(target.version)
        writeValue(target.showResponsibleGambling)
        writeValue(target.showStartSession)
        writeValue(target.showRestrictedTime)
        writeParcelable(Parcels.wrap(target.restrictedTimeData), flags)
        writeParcelable(Parcels.wrap(target.startSessionData), flags)
    }

    companion object CREATOR : Parcelable.Creator<`SessionCheck$$Parcelable`> {
        override fun createFromParcel(parcel: Parcel) = `SessionCheck$$Parcelable`(parcel)
        override fun newArray(size: Int) = arrayOfNulls<`SessionCheck$$Parcelable`?>(size)
    }
}
