package com.calbeza.component.components.slots.session_poll

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import com.calbeza.notabene.Parcels
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A slots session poll answer kept whole through a Parcel, wrapped by Parcels. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionPollDataParcelTest {
    @Test
    fun pollEventsSurviveAParcelRoundTrip() {
        val data = Gson().fromJson("""{"events":[{},{}],"version":3}""", SessionPollData::class.java)
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(Parcels.wrap(data), 0)
            parcel.setDataPosition(0)
            val read: SessionPollData = Parcels.unwrap(
                parcel.readParcelable<Parcelable>(SessionPollData::class.java.classLoader))
            assertEquals(2, read.events?.size)
            assertEquals(3, read.version)
        } finally {
            parcel.recycle()
        }
    }
}
