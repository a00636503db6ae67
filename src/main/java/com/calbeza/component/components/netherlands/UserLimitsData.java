/*
 * Holds a user's limit settings: a maximum balance plus deposit and session Limits, added to the
 * BaseData fields. Gson maps them to the keys "mb", "dl" and "ll", and UserLimitsData$$Parcelable
 * carries them through Android parcels.
 */
package com.calbeza.component.components.netherlands;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class UserLimitsData extends BaseData {

    public static final int $stable = 8;

    @SerializedName("mb")
    private int maximumBalance;
    /**
     * Both Limits fields stay null until they are set or filled by Gson, and their getters return
     * null until then.
     */
    @SerializedName("dl")
    private Limits depositLimits;
    @SerializedName("ll")
    private Limits sessionLimits;

    public UserLimitsData() {
        super();
    }

    public final Limits getDepositLimits() {
        return depositLimits;
    }

    public final int getMaximumBalance() {
        return maximumBalance;
    }

    public final Limits getSessionLimits() {
        return sessionLimits;
    }

    public final void setDepositLimits(Limits depositLimits) {
        this.depositLimits = depositLimits;
    }

    public final void setMaximumBalance(int maximumBalance) {
        this.maximumBalance = maximumBalance;
    }

    public final void setSessionLimits(Limits sessionLimits) {
        this.sessionLimits = sessionLimits;
    }
}
