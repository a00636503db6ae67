/*
 * Holds the total free spins count as a string read from key a or A. It starts as "" and sits on
 * top of BaseData's error dictionary and version.
 */
package com.calbeza.component.components.free_spins;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class FreeSpinsCount extends BaseData {
    public static final int $stable = 8;

    @SerializedName(alternate = {"A"}, value = "a")
    public String totalFreeSpins = "";
}
