/*
 * Response data holding an available balance, which Gson reads as a string from the JSON key
 * available_balance. The class adds only this field and its accessors to BaseData, and the value
 * may be null.
 */
package com.calbeza.component.components.slots;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

@Parcel
public final class StartSessionData extends BaseData {
    public static final int $stable = 8;

    @SuppressWarnings("unused")
    @SerializedName("available_balance")
    private String availableBalance;

    public final String getAvailableBalance() {
        return availableBalance;
    }

    public final void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }
}
