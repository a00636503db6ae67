/*
 * Data object filled by Gson through the SerializedName keys and copied by its $$Parcelable
 * wrapper. It has two groups of fields with w and c prefixes, each a phase, a float and two
 * strings, plus the shared a1mpo, tapo and sa values. The mask constructor supplies defaults for
 * any argument whose bit is set and then delegates to the full constructor, which enforces the
 * non-null rules.
 */
package com.calbeza.component.components.dualdrop_slider;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public class JackpotClubPollData extends BaseData {

    public static final int $stable = 8;

    @SerializedName("wjcp")
    public JackpotClubPhase wjcp;

    @SerializedName("wja")
    public float wja;

    @SerializedName("wdd")
    public String wdd;

    @SerializedName("cjcp")
    public JackpotClubPhase cjcp;

    @SerializedName("cja")
    public float cja;

    @SerializedName("cdd")
    public String cdd;

    @SerializedName("a1mpo")
    public boolean a1mpo;

    @SerializedName("tapo")
    public float tapo;

    @SerializedName("sa")
    public float sa;

    @SerializedName("wjlu")
    public String wjlu;

    @SerializedName("cjlu")
    public String cjlu;

    public JackpotClubPollData() {
        // Mask 2047 is binary 11111111111 and sets all eleven bits. Every null, zero and false
        // passed here is therefore replaced: both phases become Undefined, the floats 0f, the
        // boolean false and the strings "". As a result the null checks in the full constructor
        // pass.
        this(null, 0f, null, null, 0f, null, false, 0f, 0f, null, null, 2047, null);
    }

    public JackpotClubPollData(JackpotClubPhase wjcp, float wja, String wdd,
            JackpotClubPhase cjcp, float cja, String cdd, boolean a1mpo,
            float tapo, float sa, String wjlu, String cjlu) {
        super();
        // wjcp is the one reference argument left unchecked, so it alone may be null. A null in
        // any of the five checked arguments throws NullPointerException.
        Intrinsics.checkNotNullParameter(wdd, "wdd");
        Intrinsics.checkNotNullParameter(cjcp, "cjcp");
        Intrinsics.checkNotNullParameter(cdd, "cdd");
        Intrinsics.checkNotNullParameter(wjlu, "wjlu");
        Intrinsics.checkNotNullParameter(cjlu, "cjlu");

        this.wjcp = wjcp;
        this.wja = wja;
        this.wdd = wdd;
        this.cjcp = cjcp;
        this.cja = cja;
        this.cdd = cdd;
        this.a1mpo = a1mpo;
        this.tapo = tapo;
        this.sa = sa;
        this.wjlu = wjlu;
        this.cjlu = cjlu;

    }

    /* Each bit set in mask replaces the matching argument with its default value */
    public JackpotClubPollData(
            JackpotClubPhase wjcp,
            float wja,
            String wdd,
            JackpotClubPhase cjcp,
            float cja,
            String cdd,
            boolean a1mpo,
            float tapo,
            float sa,
            String wjlu,
            String cjlu,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Example: mask 5 sets bits 1 and 4, so wjcp becomes Undefined and wdd becomes "", while
        // every other argument is kept as passed. The sa and cjlu lines test their bits the other
        // way round but give the same result.
        this(
                (mask & 1) != 0 ? JackpotClubPhase.Undefined : wjcp,
                (mask & 2) != 0 ? 0f : wja,
                (mask & 4) != 0 ? "" : wdd,
                (mask & 8) != 0 ? JackpotClubPhase.Undefined : cjcp,
                (mask & 16) != 0 ? 0f : cja,
                (mask & 32) != 0 ? "" : cdd,
                (mask & 64) != 0 ? false : a1mpo,
                (mask & 128) != 0 ? 0f : tapo,
                (mask & 256) == 0 ? sa : 0f,
                (mask & 512) != 0 ? "" : wjlu,
                (mask & 1024) == 0 ? cjlu : ""
        );
    }
}
