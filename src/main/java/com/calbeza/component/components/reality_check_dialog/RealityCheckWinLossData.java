/*
 * Holds a session's start date, start time and user time zone, along with gaming and sports
 * win/loss amounts. Gson maps these to JSON keys, and RealityCheckWinLossData$$Parcelable copies
 * them across parcels. Every field starts non-null: the strings as empty and both amounts as the
 * Integer 0.
 */
package com.calbeza.component.components.reality_check_dialog;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class RealityCheckWinLossData extends BaseData {

    public static final int $stable = 8;

    @SerializedName("gaming_win_loss")
    private Number gamingWinLoss = 0;

    @SerializedName("session_start_date")
    private String sessionStartDate;

    @SerializedName("session_start_time")
    private String sessionStartTime;

    @SerializedName("sports_win_loss")
    private Number sportsWinLoss;

    @SerializedName("user_time_zone")
    private String userTimeZone;

    /**
     * Gson can build objects through this constructor, so these defaults stay in place for any key
     * missing from the JSON.
     */
    public RealityCheckWinLossData() {
        super();
        Number num = 0;
        this.sportsWinLoss = num;
        this.sessionStartDate = "";
        this.sessionStartTime = "";
        this.userTimeZone = "";
    }

    public final Number getGamingWinLoss() {
        return this.gamingWinLoss;
    }

    public final String getSessionStartDate() {
        return this.sessionStartDate;
    }

    public final String getSessionStartTime() {
        return this.sessionStartTime;
    }

    public final Number getSportsWinLoss() {
        return this.sportsWinLoss;
    }

    public final String getUserTimeZone() {
        return this.userTimeZone;
    }

    /**
     * Each setter throws on null, which keeps the fields non-null when changed from code. Gson
     * writes fields directly by reflection, so JSON input does not pass through these checks.
     */
    public final void setGamingWinLoss(Number gamingWinLoss) {
        Intrinsics.checkNotNullParameter(gamingWinLoss, "<set-?>");
        this.gamingWinLoss = gamingWinLoss;
    }

    public final void setSessionStartDate(String sessionStartDate) {
        Intrinsics.checkNotNullParameter(sessionStartDate, "<set-?>");
        this.sessionStartDate = sessionStartDate;
    }

    public final void setSessionStartTime(String sessionStartTime) {
        Intrinsics.checkNotNullParameter(sessionStartTime, "<set-?>");
        this.sessionStartTime = sessionStartTime;
    }

    public final void setSportsWinLoss(Number sportsWinLoss) {
        Intrinsics.checkNotNullParameter(sportsWinLoss, "<set-?>");
        this.sportsWinLoss = sportsWinLoss;
    }

    public final void setUserTimeZone(String userTimeZone) {
        Intrinsics.checkNotNullParameter(userTimeZone, "<set-?>");
        this.userTimeZone = userTimeZone;
    }
}
