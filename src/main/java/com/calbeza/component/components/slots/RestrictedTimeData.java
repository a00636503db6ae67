/*
 * Server data holding a restriction value and a next playable date, both raw strings Gson reads
 * from snake_case keys on top of the BaseDictionary fields.
 */
package com.calbeza.component.components.slots;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseDictionary;

@Parcel
public final class RestrictedTimeData extends BaseDictionary {

    public static final int $stable = 8;

    /**
     * Kept as the raw string; nothing here parses or validates it, and both fields are null until
     * set.
     */
    @SerializedName("next_playable_date")
    private String nextPlayableDate;

    @SerializedName("restriction")
    private String restriction;

    public RestrictedTimeData() {
        super();
    }

    public final String getNextPlayableDate() {
        return this.nextPlayableDate;
    }

    public final String getRestriction() {
        return this.restriction;
    }

    public final void setNextPlayableDate(String nextPlayableDate) {
        this.nextPlayableDate = nextPlayableDate;
    }

    public final void setRestriction(String restriction) {
        this.restriction = restriction;
    }
}
