/*
 * Result of a session check: show flags for responsible gambling, start session and restricted
 * time, plus optional data for the restricted time and start session cases. Gson fills it from
 * snake_case keys on top of the BaseDictionary fields, and SessionCheckData$$Parcelable copies
 * each field in its own fixed order.
 */
package com.calbeza.component.components.slots;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseDictionary;

@Parcel
public class SessionCheckData extends BaseDictionary {
    public static final int $stable = 8;

    /**
     * Null when the "restricted_time_data" key is absent, so check it before use even when
     * showRestrictedTime is true; nothing here ties the flag to the data.
     */
    @SerializedName("restricted_time_data")
    private RestrictedTimeData restrictedTimeData;

    /**
     * Primitive flags default to false when their keys are missing.
     */
    @SerializedName("show_responsible_gambling")
    private boolean showResponsibleGambling;

    @SerializedName("show_restricted_time")
    private boolean showRestrictedTime;

    @SerializedName("show_start_session")
    private boolean showStartSession;

    /**
     * Like restrictedTimeData, null unless the key is present or a setter assigns it.
     */
    @SerializedName("start_session_data")
    private StartSessionData startSessionData;

    public SessionCheckData() {
        super();
    }

    public final RestrictedTimeData getRestrictedTimeData() {
        return this.restrictedTimeData;
    }

    public final boolean getShowResponsibleGambling() {
        return this.showResponsibleGambling;
    }

    public final boolean getShowRestrictedTime() {
        return this.showRestrictedTime;
    }

    public final boolean getShowStartSession() {
        return this.showStartSession;
    }

    public final StartSessionData getStartSessionData() {
        return this.startSessionData;
    }

    public final void setRestrictedTimeData(RestrictedTimeData restrictedTimeData) {
        this.restrictedTimeData = restrictedTimeData;
    }

    public final void setShowResponsibleGambling(boolean showResponsibleGambling) {
        this.showResponsibleGambling = showResponsibleGambling;
    }

    public final void setShowRestrictedTime(boolean showRestrictedTime) {
        this.showRestrictedTime = showRestrictedTime;
    }

    public final void setShowStartSession(boolean showStartSession) {
        this.showStartSession = showStartSession;
    }

    public final void setStartSessionData(StartSessionData startSessionData) {
        this.startSessionData = startSessionData;
    }
}
