/*
 * Generic update notice that pairs an Event with an optional payload of any type.
 * NOTIFY_DATASET_CHANGED is the only Event value. The no-argument constructor leaves both fields
 * null for the setters to fill, while the two-argument one rejects a null event.
 */
package com.calbeza.component.components.favourites;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.Keep;

import com.calbeza.notabene.Parcel;

@Keep
@Parcel
public final class FavouritesUiUpdate<T> {

    public static final int $stable = 8;

    private T data;
    private Event event;

    public FavouritesUiUpdate() {
    }

    public FavouritesUiUpdate(FavouritesUiUpdate.Event event, T data) {
        this();
        Intrinsics.checkNotNullParameter(event, "event");

        this.event = event;
        this.data = data;

    }

    /**
     * Returns the same event as getEvent.
     */
    public final Event get() {
        return event;
    }

    public final T getData() {
        return data;
    }

    public final Event getEvent() {
        return event;
    }

    public final void setData(T data) {
        this.data = data;
    }

    public final void setEvent(Event event) {
        this.event = event;
    }

    public enum Event {
        NOTIFY_DATASET_CHANGED
    }
}
