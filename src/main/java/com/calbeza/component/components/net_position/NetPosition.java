/*
 * Holds a net position and a session duration. Gson maps them from "np" and "sd", and also accepts
 * the upper-case names "NP" and "SD". Both fields may be null.
 */
package com.calbeza.component.components.net_position;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class NetPosition extends BaseData {
    public static final int $stable = 8;
    @SerializedName(alternate = {"NP"}, value = "np")
    public Double netPosition;
    @SerializedName(alternate = {"SD"}, value = "sd")
    public Integer sessionDuration;

    public NetPosition() {
        super();
    }
}
