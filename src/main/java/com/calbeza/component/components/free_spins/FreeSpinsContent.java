/*
 * Carries a free spins banner, read from key b or B, alongside the error dictionary and version
 * kept by BaseData.
 */
package com.calbeza.component.components.free_spins;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class FreeSpinsContent extends BaseData {
    public static final int $stable = 8;

    @SerializedName(alternate = {"B"}, value = "b")
    public FreeSpinsBanner banner;
}
