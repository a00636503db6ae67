/*
 * Carries a message from a provider to a dialog, with a Bundle holding an optional AuthStatus
 * ordinal and an optional ResultCallback. The dialogs cast queued events to this type and read the
 * status or callback back.
 */
package com.calbeza.orchestrator.auth.login;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import ja.AuthStatus;

import wa.ResultCallback;

@Parcel
public class UIEventMessage_FromProvider extends UIEventMessage {

    public static final String MESSAGE_STATUS_KEY = "MESSAGE_STATUS_KEY";
    public static final String STATUS_KEY = "STATUS_KEY";
    public static final String MESSAGE_TYPE_KEY = "MESSAGE_TYPE_KEY";
    public static final String MESSAGE_RESULT_RECEIVER = "MESSAGE_RESULT_RECEIVER";

    public UIEventMessage_FromProvider() {
    }

    private UIEventMessage_FromProvider(final UIEventMessageType type, final Bundle bundle) {
        super(type, bundle, true);
    }

    public UIEventMessage_FromProvider(final UIEventMessageType type, final AuthStatus status) {
        this(type, getBundle(status, null));
    }

    public UIEventMessage_FromProvider(final UIEventMessageType type, final AuthStatus status, final ResultCallback callback) {
        this(type, getBundle(status, callback));
    }

    /**
     * Public, so a payload of the same shape can be built elsewhere. Null arguments leave their
     * keys absent.
     */
    public static Bundle getBundle(final AuthStatus status, final ResultCallback callback) {

        final Bundle bundle = new Bundle();

        if (status != null)
            bundle.putInt(STATUS_KEY, status.ordinal());

        if (callback != null)
            bundle.putParcelable(MESSAGE_RESULT_RECEIVER, callback);

        return bundle;
    }

    public ResultCallback getCallback() {
        return ((Bundle) getDataObject()).getParcelable(MESSAGE_RESULT_RECEIVER);
    }

    public int getStatusOrdinal() {
        // An absent status reads as 0. FingerprintDialogFragment decodes 0 as AUTH_FAILED.
        return ((Bundle) getDataObject()).getInt(STATUS_KEY);
    }
}
