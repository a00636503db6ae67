/*
 * Holds inactivity timing that Gson fills from the keys end_time and seconds_until_next_alert,
 * alongside the BaseData fields. The end time starts as an empty string and its setter rejects
 * null. The seconds count is a primitive and starts at 0.
 */
package com.calbeza.component.components.inactivity_dialog;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class InactivitySessionData extends BaseData {
    public static final int $stable = 8;
    @SerializedName("end_time")
    private String endTime = "";
    @SerializedName("seconds_until_next_alert")
    private int secondsUntilNextAlert;

    public InactivitySessionData() {
        super();
    }

    public final String getEndTime() {
        return this.endTime;
    }

    public final int getSecondsUntilNextAlert() {
        return this.secondsUntilNextAlert;
    }

    public final void setEndTime(String endTime) {
        Intrinsics.checkNotNullParameter(endTime, "<set-?>");
        this.endTime = endTime;
    }

    public final void setSecondsUntilNextAlert(int secondsUntilNextAlert) {
        this.secondsUntilNextAlert = secondsUntilNextAlert;
    }
}
