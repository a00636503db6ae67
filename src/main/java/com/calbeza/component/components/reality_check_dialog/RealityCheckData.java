/*
 * Holds reality-check timing values in seconds. Gson fills them from JSON through the serialized
 * names, and RealityCheckData$$Parcelable copies them across parcels; the version and error
 * dictionary come from BaseData.
 */
package com.calbeza.component.components.reality_check_dialog;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class RealityCheckData extends BaseData {

    public static final int $stable = 8;

    /**
     * Primitive ints default to 0, so a key absent from the JSON leaves its field at 0 rather than
     * null.
     */
    @SerializedName("interval_secs")
    private int intervalSecs;

    @SerializedName("logged_in_time_secs")
    private int loggedInTimeSecs;

    @SerializedName("logout_timeout_secs")
    private int logoutTimeoutSecs;

    @SerializedName("time_until_check_secs")
    private int timeUntilCheckSecs;

    /**
     * The parcel wrapper calls this no-arg constructor before setting each value, and Gson can use
     * it before filling fields.
     */
    public RealityCheckData() {
        super();
    }

    public final int getIntervalSecs() {
        return this.intervalSecs;
    }

    public final int getLoggedInTimeSecs() {
        return this.loggedInTimeSecs;
    }

    public final int getLogoutTimeoutSecs() {
        return this.logoutTimeoutSecs;
    }

    public final int getTimeUntilCheckSecs() {
        return this.timeUntilCheckSecs;
    }

    public final void setIntervalSecs(int intervalSecs) {
        this.intervalSecs = intervalSecs;
    }

    public final void setLoggedInTimeSecs(int loggedInTimeSecs) {
        this.loggedInTimeSecs = loggedInTimeSecs;
    }

    public final void setLogoutTimeoutSecs(int logoutTimeoutSecs) {
        this.logoutTimeoutSecs = logoutTimeoutSecs;
    }

    public final void setTimeUntilCheckSecs(int timeUntilCheckSecs) {
        this.timeUntilCheckSecs = timeUntilCheckSecs;
    }
}
