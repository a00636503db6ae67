/*
 * Builds orchestrator UI events. The constructors store the event type and data, set the
 * persistent, generic and transient flags from EventFlagsReader, and stamp a unique id from the
 * client constants provider. By default they then post the message to the app event bus.
 * getDataObjectAsBundle converts the data object into a Bundle.
 */
package com.calbeza.orchestrator.uiEvents;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;
import com.calbeza.orchestrator.AppDep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import q8.EventFlagsReader;

@Keep
@Parcel
public class UIEventMessage<T> extends com.calbeza.component.uiEvents.UIEventMessage<T> {

    private static final String STRING_PARAM = "STRING_PARAM";

    public static final Companion Companion = new Companion(null);

    public UIEventMessage() {
    }

    public UIEventMessage(UIEventMessageType messageType, T dataObject) {
        Intrinsics.checkNotNullParameter(messageType, "messageType");
        createMessage(messageType, dataObject, true);
    }

    public UIEventMessage(UIEventMessageType messageType, T dataObject, boolean shouldDispatch) {
        Intrinsics.checkNotNullParameter(messageType, "messageType");
        createMessage(messageType, dataObject, shouldDispatch);
    }



    private final void createMessage(UIEventMessageType messageType, T dataObject, boolean shouldDispatch) {
        setUIEventType(messageType);
        setDataObject(dataObject);
        // Even inside this superclass constructor, `this` is the concrete subclass instance handed
        // to the reader.
        setPersistent(EventFlagsReader.getAnnotatedPersistentEvent(this));
        setGeneric(EventFlagsReader.getAnnotatedGenericEvent(this));
        setUniqueEventId(AppDep.Companion.getDep().getClientConstantsProvider().getUniqueEventId());
        // A persistent event is always marked transient too, so a subclass flagged isPersistent
        // ends with both flags true; only non-persistent events take the transient flag from the
        // reader.
        setTransient(isPersistent() ? true : EventFlagsReader.getAnnotatedTransientEvent(this));
        // With false the message is fully built but not posted, and the caller must call dispatch
        // later; the two-argument constructor always passes true.
        if (shouldDispatch)
            dispatch();
    }

   
    @Override
    public void dispatch() {
        AppDep.Companion.getDep().getEventBus().post(this);
    }




    public static final class Companion {
        private Companion() {
        }

        // Kotlin synthetic constructor; the marker argument is unused
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public Bundle getDataObjectAsBundle() {
        T dataObject = getDataObject();
        Bundle bundle;
        // A Bundle data object is nested under DATA_OBJECT_BUNDLE_KEY rather than returned itself,
        // and a String goes under STRING_PARAM, e.g. "home" gives STRING_PARAM="home"; null or any
        // other type yields an empty Bundle.
        if (dataObject instanceof j8.BaseData) {
            bundle = ((j8.BaseData) dataObject).asBundle();
        } else if (dataObject instanceof String) {
            bundle = new Bundle();
            bundle.putString(STRING_PARAM, (String) dataObject);
        } else if (dataObject instanceof Bundle) {
            bundle = new Bundle();
            bundle.putBundle(com.calbeza.component.uiEvents.UIEventMessage.DATA_OBJECT_BUNDLE_KEY, (Bundle) dataObject);
        } else {
            bundle = new Bundle();
        }
        return bundle;
    }
}
