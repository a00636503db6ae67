package p7

import android.os.Parcel
import android.os.Parcelable
import com.calbeza.component.components.gamepod.GameDictionary
import com.calbeza.notabene.Parcels

/**
 * A topic of the games home page: its name and the games it gathers.
 */
class Topic(
    val id: Int,
    val description: String?,
    val games: List<GameDictionary>,
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        ArrayList<GameDictionary>().also { Parcels.readParceledList(parcel, it, Topic::class.java.classLoader) },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(description)
        Parcels.writeParceledList(parcel, flags, games)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Topic> {
        override fun createFromParcel(parcel: Parcel): Topic = Topic(parcel)

        override fun newArray(size: Int): Array<Topic?> = arrayOfNulls(size)
    }
}
