package com.calbeza.component.components.slots;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.a_2;

@Parcel
public class SessionUpdateData extends a_2 {
    public static final int $stable = 8;

    @SuppressWarnings("unused")
    @SerializedName("S")
    public Boolean successFlag;

    public SessionUpdateData() {
        successFlag = false;
    }

    public final Boolean getSuccess() {
        return successFlag;
    }
}
