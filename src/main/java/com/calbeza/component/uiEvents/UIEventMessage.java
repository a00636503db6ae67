/*
 * Builds a generic UI event that carries an event type, an optional data payload and generic,
 * persistent and transient flags, and by default posts itself on the app's event bus as soon as it
 * is constructed. Every convenience constructor funnels into the six-argument one. That
 * constructor rejects a null type, stores the fields, and calls dispatch only when shouldCreate is
 * true. The no-argument constructor leaves the type unset and posts nothing. Messages can be
 * persisted into and reloaded from an event cache keyed by the type's string form. A unique id is
 * fetched lazily on first read.
 */
package com.calbeza.component.uiEvents;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;
import static kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.calbeza.component.AppDepComponent;
import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicLong;

import l8.PersistableEvent;

@Keep
@Parcel
public class UIEventMessage<T> implements PersistableEvent {

    /**
     * Key looked up inside a Bundle payload by getBundleFromBundledDataObject to reach a nested
     * Bundle.
     */
    public static final String DATA_OBJECT_BUNDLE_KEY = "BUNDLE";

    @SerializedName("UniqueEventId")
    public AtomicLong _uniqueEventId;

    @SerializedName("EventConfig")
    public UIEventMessageType _uiEventType;

    @SerializedName("DataObject")
    public T _dataObject               = null;

    @SerializedName("IsGeneric")
    public boolean _isGeneric          = false;

    @SerializedName("IsPersistent")
    public boolean _isPersistent       = false;

    @SerializedName("IsTransient")
    public boolean _isTransient        = false;

    public UIEventMessage() {
    }


    public UIEventMessage(UIEventMessageType uiEventType) {
        // The shorter constructors all default to not generic, posted immediately, and neither
        // persistent nor transient.
        this(uiEventType, null, false, true);
    }

    public UIEventMessage(UIEventMessageType uiEventType, T dataObject) {
        this(uiEventType, dataObject, false, true);
    }

    public UIEventMessage(UIEventMessageType uiEventType, T dataObject, boolean isGeneric) {
        this(uiEventType, dataObject, isGeneric, true);
    }

    public UIEventMessage(UIEventMessageType uiEventType, T dataObject, boolean isGeneric, boolean shouldCreate) {
        // Passing shouldCreate as false builds the message without posting it, so the caller can
        // adjust it first and call dispatch itself.
        this(uiEventType, dataObject, isGeneric, shouldCreate, false, false);
    }


    // Non-generic event with persistent/transient flags; the last flag controls dispatch
    public UIEventMessage(UIEventMessageType uiEventType, T dataObject, boolean isPersistent, boolean isTransient, boolean shouldCreate) {
        // The argument order differs here: isPersistent and isTransient come before shouldCreate,
        // while the full constructor takes them after it.
        this(uiEventType, dataObject, false, shouldCreate, isPersistent, isTransient);
    }

    public UIEventMessage(UIEventMessageType uiEventType, T dataObject, boolean isGeneric, boolean shouldCreate, boolean isPersistent, boolean isTransient) {
        checkNotNullParameter(uiEventType, "uiEventType");
        _uiEventType        = uiEventType;
        _dataObject         = dataObject;
        _isGeneric          = isGeneric;
        _isPersistent       = isPersistent;
        _isTransient        = isTransient;
        // Dispatch runs last, so the posted message already has all of its fields assigned.
        createMessage(shouldCreate);
    }


    private void createMessage(boolean shouldCreate) {
        if (shouldCreate) {
            dispatch();
        }
    }

    public static Object loadEvent(Type type, UIEventMessageType messageType) {
        return Companion.loadEvent(type, messageType);
    }

    public void dispatch() {
        // Posts this instance itself, concrete subclass included; each call posts it again.
        AppDepComponent.getComponentDep().getEventBus().post(this);
    }


    @Override
    public boolean isAllowedToBeStoredInOnSavedInstanceState() {
        // Storage is allowed by default; the one-second timer event overrides this to refuse it.
        return true;
    }

    //---------------------------------------------
    // Getters & Setters

    public T getDataObject() {
        return _dataObject;
    }

    /**
     * Returns the Bundle stored under DATA_OBJECT_BUNDLE_KEY only when the payload is itself a
     * Bundle; a null payload, a non-Bundle payload or a missing key gives null.
     */
    public final Bundle getBundleFromBundledDataObject() {
        Bundle bundle = null;

        bundle = ((_dataObject instanceof Bundle) ? (Bundle)_dataObject : null);
        if (bundle != null)
            bundle = bundle.getBundle(DATA_OBJECT_BUNDLE_KEY);

        return bundle;
    }


    public final void setDataObject(T dataObject) {
        _dataObject = dataObject;
    }

    public final boolean isGeneric() {
        return _isGeneric;
    }

    public final void setGeneric(boolean isGeneric) {
        _isGeneric = isGeneric;
    }

    public boolean isPersistent() {
        return _isPersistent;
    }

    public void setPersistent(boolean isPersistent) {
        _isPersistent = isPersistent;
    }

    public boolean isTransient() {
        return _isTransient;
    }

    public void setTransient(boolean isTransient) {
        _isTransient = isTransient;
    }

    public UIEventMessageType getUIEventType() {
        return get_uiEventType();
    }

    public final void setUIEventType(UIEventMessageType uiEventType) {
        checkNotNullParameter(uiEventType, "uiEventType");
        _uiEventType = uiEventType;
    }

    public final UIEventMessageType get_uiEventType() {
        // A message built with the no-argument constructor and never given a type fails here
        // instead of handing back null.
        if (_uiEventType == null) {
            throwUninitializedPropertyAccessException("_uiEventType");
        }
        return _uiEventType;
    }

    public final void set_uiEventType(UIEventMessageType uiEventType) {
        checkNotNullParameter(uiEventType, "<set-?>");
        _uiEventType = uiEventType;
    }

    @Override
    public long getUniqueEventId() {
        // The first call takes an AtomicLong from the client constants and caches it; later calls
        // read that same object's current value.
        if (_uniqueEventId == null) {
            _uniqueEventId = AppDepComponent.getComponentDep().getClientConstantsInterface().getUniqueEventId();
        }
        return _uniqueEventId.get();
    }

    @Override
    public void setUniqueEventId(AtomicLong uniqueEventId) {
        checkNotNullParameter(uniqueEventId, "uniqueEventId");
        _uniqueEventId = uniqueEventId;
    }

    //---------------------------------------------
    // Persistable Event interface implementation

    @Override
    public String getUiEventCacheTag() {
        // The tag is the type's toString, so two messages of the same type share one cache tag.
        return get_uiEventType().toString();
    }

    @Override
    public void persistEvent() {
        // Stores this message under its type tag; Companion.loadEvent with the same type looks it
        // up again.
        AppDepComponent.getComponentDep().getEventCachePrefsInterface().persist(getUiEventCacheTag(), this);
    }

    @Override
    public void persistEvent(PersistableEvent event) {
        // Delegates to the interface's default implementation, with this as the receiver.
        PersistableEvent.DefaultImpls.persistEvent(this, event);
    }

    //---------------------------------------------
    // Components

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
            super();
        }

        public final Object loadEvent(Type type, UIEventMessageType messageType) {
            checkNotNullParameter(messageType, "messageType");
            // Uses messageType.toString() as the key, the same string getUiEventCacheTag gives
            // when persisting; type tells the cache which class to rebuild.
            return AppDepComponent.getComponentDep().getEventCachePrefsInterface().load(messageType.toString(), type);
        }
    }
}
