/*
 * Defines a UI event message for the members menu that can carry a ResultReceiver and a result
 * Bundle, packed together into one Bundle used as its data object. The companion builds that
 * Bundle under the keys "RESULT_RECEIVER" and "RESULT_DATA", and the two getters unpack it with
 * the same keys. Each getter returns null when the data object is not a Bundle or lacks its key.
 */
package com.calbeza.component.components.members_menu;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public final class UIEventMessage_MembersMenuUpdate extends UIEventMessage<Object> {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion(null);

    /**
     * Parcelable required, do not use
     */
    public UIEventMessage_MembersMenuUpdate() {
    }

    /**
     * To notify Members Menu.
     */
    public UIEventMessage_MembersMenuUpdate(UIEventMessageType messageType) {
        // Passes null as the data object, so both getters below return null for messages built
        // this way.
        super(messageType, null, true);
    }

    public UIEventMessage_MembersMenuUpdate(UIEventMessageType messageType, Bundle bundle) {
        // The bundle is expected to hold the "RESULT_RECEIVER" and "RESULT_DATA" entries that the
        // getters read.
        super(messageType, bundle, true);
    }

    /**
     * Returns null when there is no data, the data is not a Bundle, or the key is absent. A key
     * stored with a null value also yields null.
     */
    public final ResultReceiver getResultReceiver() {
        Object dataObject = getDataObject();
        Bundle bundle = null;
        if (dataObject instanceof Bundle) {
            bundle = (Bundle) dataObject;
        }

        if (bundle != null) {
            if (bundle.containsKey("RESULT_RECEIVER")) {
                return bundle.getParcelable("RESULT_RECEIVER");
            }
        }
        return null;
    }

    /**
     * Mirrors getResultReceiver but reads the nested Bundle under "RESULT_DATA", with the same
     * null cases.
     */
    public final Bundle getResultData() {
        Object dataObject = getDataObject();
        Bundle bundle = null;
        if (dataObject instanceof Bundle) {
            bundle = (Bundle) dataObject;
        }

        if (bundle != null) {
            if (bundle.containsKey("RESULT_DATA")) {
                return bundle.getBundle("RESULT_DATA");
            }
        }
        return null;
    }

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * To notify Members Menu.
         */
        public final void createWithBundledResultReceiver(UIEventMessageType messageType, ResultReceiver resultReceiver, Bundle resultData) {
            // Throws at once if messageType is null. The receiver and data are not checked and may
            // be stored as null.
            Intrinsics.checkNotNullParameter(messageType, "messageType");
            // The keys written here must match the literals read by the two getters.
            Bundle bundle = new Bundle();
            bundle.putParcelable("RESULT_RECEIVER", resultReceiver);
            bundle.putBundle("RESULT_DATA", resultData);

            new UIEventMessage_MembersMenuUpdate(messageType, bundle);
        }
    }

}
