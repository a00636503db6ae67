/*
 * Holds the unread-message count. Gson fills it from the JSON key "MC", and the generated
 * Parcelable wrapper carries it between components.
 */
package com.calbeza.component.components.members_menu;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class UnreadMessagesData extends BaseData {
    public static final int $stable = 8;
    @SerializedName("MC")
    public int count;

    public UnreadMessagesData() {
        super();
    }
}
