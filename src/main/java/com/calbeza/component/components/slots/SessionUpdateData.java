/*
 * Response data whose success flag Gson reads from the JSON key S. The no-arg constructor defaults
 * the flag to false, and getSuccess returns the boxed value as stored.
 */
package com.calbeza.component.components.slots;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class SessionUpdateData extends BaseData {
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
