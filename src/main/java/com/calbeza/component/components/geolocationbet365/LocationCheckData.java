/*
 * Holds the result of a location check, which Gson fills from the keys GeoState, GeoTime and
 * GeoTTL, alongside the BaseData fields. The constructors and the setter check the geo state for
 * null, while the time and the TTL may be null.
 */
package com.calbeza.component.components.geolocationbet365;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public class LocationCheckData extends BaseData {
    public static final int $stable = 8;
    @SerializedName("GeoState")
    private GeoState geoState;
    @SerializedName("GeoTime")
    private String geoTime;
    @SerializedName("GeoTTL")
    private Integer geoTTL;

    public LocationCheckData() {
        // Mask 7 is binary 111, so all three arguments take their defaults: the state becomes
        // UNDETERMINED and the time and TTL become null.
        this(null, null, null, 7, null);
    }

    public LocationCheckData(GeoState geoState, String geoTime, Integer geoTTL) {
        super();
        Intrinsics.checkNotNullParameter(geoState, "geoState");
        this.geoState = geoState;
        this.geoTime = geoTime;
        this.geoTTL = geoTTL;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public LocationCheckData(GeoState geoState, String geoTime, Integer geoTTL, int mask, DefaultConstructorMarker marker) {
        // Bit 1 selects the state, bit 2 the time and bit 4 the TTL. For example, mask 2 keeps the
        // given state and TTL but sets the time to null.
        this((mask & 1) != 0 ? GeoState.UNDETERMINED : geoState, (mask & 2) != 0 ? null : geoTime, (mask & 4) != 0 ? null : geoTTL);
    }

    public final GeoState getGeoState() {
        return this.geoState;
    }

    public final Integer getGeoTTL() {
        return this.geoTTL;
    }

    public final String getGeoTime() {
        return this.geoTime;
    }

    public final void setGeoState(GeoState geoState) {
        Intrinsics.checkNotNullParameter(geoState, "<set-?>");
        this.geoState = geoState;
    }

    public final void setGeoTTL(Integer geoTTL) {
        this.geoTTL = geoTTL;
    }

    public final void setGeoTime(String geoTime) {
        this.geoTime = geoTime;
    }

    /**
     * Where the geolocation check stands; UNDETERMINED until a check result says otherwise.
     */
    public enum GeoState {
        UNDETERMINED
    }
}
