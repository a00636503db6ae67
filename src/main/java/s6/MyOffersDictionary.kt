package s6

import android.os.Parcel
import android.os.Parcelable

/**
 * One offer of the my-offers tab, as it travels between the tab and its dialogs.
 */
class MyOffersDictionary() : Parcelable {

    private constructor(parcel: Parcel) : this()

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<MyOffersDictionary> {
        override fun createFromParcel(parcel: Parcel) = MyOffersDictionary(parcel)
        override fun newArray(size: Int) = arrayOfNulls<MyOffersDictionary?>(size)
    }
}
