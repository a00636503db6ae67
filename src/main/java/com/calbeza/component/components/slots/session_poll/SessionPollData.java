/*
 * Poll response holding session events that Gson reads from the JSON key events. getEvents returns
 * the stored list itself, not a copy, so the parcel reader fills the very list the object holds.
 */
package com.calbeza.component.components.slots.session_poll;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

import java.util.List;

@Parcel
public class SessionPollData extends BaseData {
    public static final int $stable = 8;

    @SuppressWarnings("unused")
    @SerializedName("events")
    private List<SessionEvent> events;

    public final List<SessionEvent> getEvents() {
        return events;
    }

    public final void setEvents(List<SessionEvent> events) {
        this.events = events;
    }
}
