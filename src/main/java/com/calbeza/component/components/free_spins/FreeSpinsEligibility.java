/*
 * Holds a free spins eligibility check as read from JSON: eligibility flags, the next claim date
 * and a time zone, on top of BaseData's error dictionary and version.
 */
package com.calbeza.component.components.free_spins;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class FreeSpinsEligibility extends BaseData {
    public static final int $stable = 8;

    @SerializedName(alternate = {"IE"}, value = "ie")
    public boolean isEligible;

    /**
     * notMetDeposit and offerExpired default to true, so a response missing those keys reads as
     * deposit not met and offer expired. isEligible and claimed default to false.
     */
    @SerializedName(alternate = {"NMD"}, value = "nmd")
    public boolean notMetDeposit = true;

    @SerializedName(alternate = {"OE"}, value = "oe")
    public boolean offerExpired = true;

    @SerializedName(alternate = {"C"}, value = "c")
    public boolean claimed;

    @SerializedName(alternate = {"NCD"}, value = "ncd")
    public String nextClaimDate = "";

    @SerializedName(alternate = {"TZ"}, value = "tz")
    public String timeZone = "";
}
