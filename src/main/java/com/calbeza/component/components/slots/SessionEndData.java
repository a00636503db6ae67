/*
 * Session end response whose only own field is a payload Gson reads from the "summary" key.
 */
package com.calbeza.component.components.slots;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseDictionary;

@Parcel
public class SessionEndData extends BaseDictionary {

    public static final int $stable = 8;

    /**
     * The field name differs from its JSON key; it is null when "summary" is absent.
     */
    @SerializedName("summary")
    private SessionEndDataPayload sessionDataPayload;


    public SessionEndData() {
        super();
    }

    public final SessionEndDataPayload getSessionDataPayload() {
        return this.sessionDataPayload;
    }

    public final void setSessionDataPayload(SessionEndDataPayload sessionDataPayload) {
        this.sessionDataPayload = sessionDataPayload;
    }
}
