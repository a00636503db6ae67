/*
 * Carries a message from an auth dialog, with a Bundle payload that holds an optional status,
 * credentials, pin, confirmation flag or result callback. Each public constructor builds its
 * payload with one of the private static builders, under fixed keys. All constructors end in the
 * private (type, bundle) constructor, which passes true to UIEventMessage. The getters cast
 * getDataObject to Bundle and read the same keys back, so a key that is absent gives the Bundle
 * default: 0, false or null.
 */
package com.calbeza.orchestrator.auth.login;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import ja.AuthStatus;

import wa.ResultCallback;

@Parcel
public class UIEventMessage_FromDialog extends UIEventMessage {

    /**
     * Keys of the login bundle. PARAM_KEY_KEEP_ME_LOGGED_IN is also written by
     * getKeepMeLoggedInBundle.
     */
    public static final String PARAM_KEY_USERNAME = "PARAM_KEY_USERNAME";
    public static final String PARAM_KEY_PASSWORD = "PARAM_KEY_PASSWORD";
    public static final String PARAM_KEY_KEEP_ME_LOGGED_IN = "PARAM_KEY_KEEP_ME_LOGGED_IN";

    /**
     * Only read in this class. The bundle constructors expect the caller to have stored the type
     * as an int under this key, and a missing key reads as 0.
     */
    private static final String MESSAGE_TYPE_KEY = "MESSAGE_TYPE_KEY";
    /**
     * Holds AuthStatus.ordinal(). For example, FingerprintStatus.CANCEL is stored as 4. It is the
     * same string as UIEventMessage_FromProvider.STATUS_KEY.
     */
    private static final String STATUS_KEY = "STATUS_KEY";
    private static final String PARAM_KEY = "PARAM_KEY";
    private static final String PARAM_KEY_BOOLEAN = "PARAM_KEY_BOOLEAN";
    private static final String MESSAGE_RESULT_RECEIVER = "MESSAGE_RESULT_RECEIVER";

    /**
     * The getters need a Bundle payload, which this constructor does not set.
     */
    public UIEventMessage_FromDialog() {
    }

    public UIEventMessage_FromDialog(final Bundle bundle, final boolean confirmation) {
        // bundle must be non-null here, because its type is read before the helper's null check
        // runs.
        this(UIEventMessageType.getUIMessageType(bundle.getInt(MESSAGE_TYPE_KEY)), getBundle(bundle, confirmation));
    }

    public UIEventMessage_FromDialog(final UIEventMessageType type) {
        this(type, (Bundle)null);
    }

    private UIEventMessage_FromDialog(final UIEventMessageType type, final Bundle bundle) {
        super(type, bundle, true);
    }

    public UIEventMessage_FromDialog(final UIEventMessageType type, final AuthStatus status) {
        this(type, getBundle(status));
    }

    public UIEventMessage_FromDialog(final Bundle bundle) {
        // Uses the caller's bundle as the payload unchanged.
        this(UIEventMessageType.getUIMessageType(bundle.getInt(MESSAGE_TYPE_KEY)), bundle);
    }

    public UIEventMessage_FromDialog(final UIEventMessageType type, final AuthStatus status, final String pin) {
        this(type, getBundle(status, pin));
    }

    public UIEventMessage_FromDialog(final UIEventMessageType type, final AuthStatus status, final String username, final String password, boolean keepMeLoggedIn) {
        this(type, getLoginBundle(status, username, password, keepMeLoggedIn));
    }

    public UIEventMessage_FromDialog(final UIEventMessageType type, final AuthStatus status, final ResultCallback callback) {
        this(type, getBundle(status, callback));
    }

    public UIEventMessage_FromDialog(final UIEventMessageType type, final AuthStatus status, final boolean keepMeLoggedIn) {
        this(type, getKeepMeLoggedInBundle(status, keepMeLoggedIn));
    }

    private static Bundle getBundle(@Nullable final Bundle bundle, final boolean confirmation) {

        // Writes into the caller's bundle rather than a copy, so the caller also sees
        // PARAM_KEY_BOOLEAN added.
        final Bundle result = bundle != null ? bundle : new Bundle();

        result.putBoolean(PARAM_KEY_BOOLEAN, confirmation);

        return result;
    }

    private static Bundle getBundle(final AuthStatus status) {

        final Bundle bundle = new Bundle();

        // A null status leaves the key absent, and getStatus then returns 0, which is the same as
        // the first constant's ordinal.
        if (status != null)
            bundle.putInt(STATUS_KEY, status.ordinal());

        return bundle;
    }

    private static Bundle getBundle(final AuthStatus status, final String pin) {

        final Bundle bundle = getBundle(status);

        // The pin goes under the shared PARAM_KEY and is read back by getPin.
        bundle.putString(PARAM_KEY, pin);

        return bundle;
    }

    private static Bundle getBundle(final AuthStatus status, final ResultCallback callback) {

        final Bundle bundle = getBundle(status);

        // The callback is stored only when present, so hasCallback is false otherwise.
        if (callback != null)
            bundle.putParcelable(MESSAGE_RESULT_RECEIVER, callback);

        return bundle;
    }

    private static Bundle getKeepMeLoggedInBundle(final AuthStatus status, final boolean keepMeLoggedIn) {

        // Starts from the status bundle, so the status and the flag travel together.
        final Bundle bundle = getBundle(status);
        bundle.putBoolean(PARAM_KEY_KEEP_ME_LOGGED_IN, keepMeLoggedIn);

        return bundle;
    }

    private static Bundle getLoginBundle(final AuthStatus status, final String username, final String password, final boolean keepMeLoggedIn) {

        // Username, password and keep-me-logged-in sit beside the status ordinal in one bundle.
        final Bundle bundle = getBundle(status);
        bundle.putString(PARAM_KEY_USERNAME, username);
        bundle.putString(PARAM_KEY_PASSWORD, password);
        bundle.putBoolean(PARAM_KEY_KEEP_ME_LOGGED_IN, keepMeLoggedIn);

        return bundle;
    }

    public ResultCallback getCallback() {
        // getParcelable returns null when the key is absent, and hasCallback relies on that.
        return ((Bundle) getDataObject()).getParcelable(MESSAGE_RESULT_RECEIVER);
    }

    public boolean getConfirmation() {
        // Reads false when the message was not built with a confirmation.
        return ((Bundle) getDataObject()).getBoolean(PARAM_KEY_BOOLEAN);
    }

    public boolean getKeepMeLoggedIn() {
        return ((Bundle) getDataObject()).getBoolean(PARAM_KEY_KEEP_ME_LOGGED_IN);
    }

    public String getPassword() {

        return ((Bundle) getDataObject()).getString(PARAM_KEY_PASSWORD);
    }

    public String getPin() {
        return ((Bundle) getDataObject()).getString(PARAM_KEY);
    }

    /**
     * The status the builders write under STATUS_KEY, as getStatusOrdinal gives it.
     */
    public int getStatus() {
        return ((Bundle) getDataObject()).getInt(STATUS_KEY);
    }

    public int getStatusOrdinal() {
        return ((Bundle) getDataObject()).getInt(STATUS_KEY);
    }

    public String getUsername() {
        return ((Bundle) getDataObject()).getString(PARAM_KEY_USERNAME);
    }

    public boolean hasCallback() {
        return getCallback() != null;
    }
}
