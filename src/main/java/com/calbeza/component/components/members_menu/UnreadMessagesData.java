package com.calbeza.component.components.members_menu;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.a_2;

@Parcel
public class UnreadMessagesData extends a_2 {
    public static final int $stable = 8;
    /**
     * Gson fills this from the JSON key "MC". It stays 0 when the key is absent.
     */
    @SerializedName("MC")
    public int count;

    public UnreadMessagesData() {
        super(null, null, 3, null);
    }
}
