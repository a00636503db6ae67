/*
 * Holds one server flag saying whether a net position is required. Gson reads it from "npr" or
 * "NPR".
 */
package com.calbeza.component.components.net_position;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public class NetPositionGameConfig extends BaseData {
    public static final int $stable = 8;
    @SerializedName(alternate = {"NPR"}, value = "npr")
    public boolean netPositionRequired;

    public NetPositionGameConfig() {
        super();
    }
}
