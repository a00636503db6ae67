/*
 * Holds the result of a free spins claim as read from JSON. It adds success, the next claim date,
 * the end date, spins won and spins remaining to the error dictionary and version kept by
 * BaseData.
 */
package com.calbeza.component.components.free_spins;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class FreeSpinsClaim extends BaseData {
    public static final int $stable = 8;

    @SerializedName(alternate = {"S"}, value = "s")
    public boolean success;

    @SerializedName(alternate = {"NCD"}, value = "ncd")
    public String nextClaimDate = "";

    @SerializedName(alternate = {"ED"}, value = "ed")
    public String endDate = "";

    @SerializedName(alternate = {"SW"}, value = "sw")
    public String spinsWon = "";

    @SerializedName(alternate = {"SR"}, value = "sr")
    public int spinsRemaining;
}
