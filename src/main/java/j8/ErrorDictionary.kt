package j8

import android.os.Parcel
import android.os.Parcelable

/**
 * The error part of a feed. It is carried through the feed's parcel wrapper and holds nothing of
 * its own that the component reads.
 */
class ErrorDictionary() : Parcelable {

    private constructor(parcel: Parcel) : this()

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<ErrorDictionary> {
        override fun createFromParcel(parcel: Parcel) = ErrorDictionary(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ErrorDictionary?>(size)
    }
}
