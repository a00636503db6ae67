/*
 * Gson- and parcel-mapped pair of nullable Integer counts, wta and cta, kept alongside the error
 * dictionary and version inherited from BaseData.
 */
package com.calbeza.component.components.dualdrop_slider;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public class JackpotClubTicketsData extends BaseData {

    public static final int $stable = 8;

    @SerializedName("wta")
    public Integer wta;

    @SerializedName("cta")
    public Integer cta;

    public JackpotClubTicketsData() {
        // Mask 3 sets both bits, so both wta and cta start as null.
        this(null, null, 3, null);
    }

    public JackpotClubTicketsData(Integer wta, Integer cta) {
        super();
        this.wta = wta;
        this.cta = cta;
    }

    /* Each bit set in mask replaces the matching argument with its default value */
    public JackpotClubTicketsData(Integer wta, Integer cta, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 keeps wta as passed and sets cta to null.
        this((mask & 1) != 0 ? null : wta, (mask & 2) != 0 ? null : cta);
    }

}
