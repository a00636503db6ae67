package com.calbeza.component.components.reality_check_dialog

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

/** The win/loss reality check data kept whole through a Parcel, wrapped by Parcels. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RealityCheckWinLossDataParcelTest {
    @Test
    fun winLossSurvivesAParcelRoundTrip() {
        val data = Gson().fromJson(
            """{"gaming_win_loss":-12.5,"sports_win_loss":30,"session_start_date":"2026-12-17","session_start_time":"14:00","user_time_zone":"UTC"}""",
            RealityCheckWinLossData::class.java)
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(Parcels.wrap(data), 0)
            parcel.setDataPosition(0)
            val read: RealityCheckWinLossData = Parcels.unwrap(
                parcel.readParcelable<Parcelable>(RealityCheckWinLossData::class.java.classLoader))
            assertEquals(-12.5, read.gamingWinLoss.toDouble(), 0.0)
            assertEquals(30.0, read.sportsWinLoss.toDouble(), 0.0)
            assertEquals("2026-12-17", read.sessionStartDate)
            assertEquals("UTC", read.userTimeZone)
        } finally {
            parcel.recycle()
        }
    }
}
