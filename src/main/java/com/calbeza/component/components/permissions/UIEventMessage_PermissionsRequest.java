/*
 * A UI event message whose payload is the Bundle built by PermissionsProvider.checkPermissions,
 * holding the permission names, request code and result receiver under the key constants declared
 * here. The getters read those entries back and fall back to defaults when the message has no
 * Bundle, so readers never have to check for it.
 */
package com.calbeza.component.components.permissions;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public final class UIEventMessage_PermissionsRequest<T> extends UIEventMessage<Bundle> {

    public static final int $stable = 0;

    public UIEventMessage_PermissionsRequest() {
    }

    public UIEventMessage_PermissionsRequest(UIEventMessageType messageType, Bundle dataObject) {
        super(messageType, dataObject);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
        Intrinsics.checkNotNullParameter(dataObject, "dataObject");
    }

    public final String[] getPermissionsArray() {
        final Bundle dataObject = getDataObject();
        final String[] permissionsArray = dataObject == null
                ? null
                : dataObject.getStringArray(PERMISSIONS_REQUEST_ARRAY_KEY);
        // A missing Bundle or missing key both give an empty array, so callers can iterate without
        // a null check.
        return permissionsArray == null ? new String[]{} : permissionsArray;
    }

    public final int getRequestCode() {
        final Bundle dataObject = getDataObject();
        // The fallback differs by case: with no Bundle the result is 1, but a Bundle without the
        // key gives Bundle.getInt's default of 0.
        return dataObject == null ? 1 : dataObject.getInt(PERMISSIONS_REQUEST_CODE_KEY);
    }

    public final ResultReceiver getResultReceiver() {
        final Bundle dataObject = getDataObject();
        // Null when no Bundle is present or the key is absent, so callers must handle a missing
        // receiver.
        return dataObject == null ? null : dataObject.getParcelable(PERMISSIONS_RESULT_RECEIVER_KEY);
    }

    /**
     * These keys must match between the writer in PermissionsProvider and the getters above;
     * renaming one on only one side makes the getters return their defaults.
     */
    public static final String PERMISSIONS_REQUEST_ARRAY_KEY = "permissionsArray";
    public static final String PERMISSIONS_REQUEST_CODE_KEY = "requestCode";
    public static final String PERMISSIONS_RESULT_RECEIVER_KEY = "resultReceiver";
    public static final String PERMISSIONS_PENDING_INTENT = "locationSettingsResult";
    public static final String PERMISSIONS_GRANT_RESULTS_KEY = "grantResultsArray";
    /**
     * Uses the class's canonical name; it is exposed to callers through Companion.getTAG.
     */
    private static final String TAG = UIEventMessage_PermissionsRequest.class.getCanonicalName();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion(){}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTAG() {
            return UIEventMessage_PermissionsRequest.TAG;
        }
    }
}
