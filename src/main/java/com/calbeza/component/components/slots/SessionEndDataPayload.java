/*
 * Totals for an ended session, namely total staked, total return and balance, read by Gson from
 * snake_case keys.
 */
package com.calbeza.component.components.slots;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseDictionary;

@Parcel
public final class SessionEndDataPayload extends BaseDictionary {

    public static final int $stable = 8;

    /**
     * Boxed Float rather than float, so each amount is null until set or read from JSON instead of
     * defaulting to 0; unboxing a null one throws.
     */
    @SerializedName("balance")
    private Float balance;

    @SerializedName("total_return")
    private Float totalReturn;

    @SerializedName("total_staked")
    private Float totalStaked;

    public SessionEndDataPayload() {
        super();
    }

    public final Float getBalance() {
        return this.balance;
    }

    public final Float getTotalReturn() {
        return this.totalReturn;
    }

    public final Float getTotalStaked() {
        return this.totalStaked;
    }

    public final void setBalance(Float balance) {
        this.balance = balance;
    }

    public final void setTotalReturn(Float totalReturn) {
        this.totalReturn = totalReturn;
    }

    public final void setTotalStaked(Float totalStaked) {
        this.totalStaked = totalStaked;
    }
}
