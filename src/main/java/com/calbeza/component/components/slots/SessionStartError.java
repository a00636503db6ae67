/*
 * Error payload for a session start. Gson fills errorDetails from the JSON key error_details, and
 * the class adds only that field and its accessors to ErrorFeed.
 */
package com.calbeza.component.components.slots;

import com.calbeza.component.feeds.ErrorFeed;
import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

@Parcel
public class SessionStartError extends ErrorFeed {
    public static final int $stable = 8;

    @SuppressWarnings("unused")
    @SerializedName("error_details")
    private SessionStartRequestData errorDetails;

    public final SessionStartRequestData getErrorDetails() {
        return errorDetails;
    }

    public final void setErrorDetails(SessionStartRequestData errorDetails) {
        this.errorDetails = errorDetails;
    }
}
