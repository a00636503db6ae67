/*
 * Carries a WebViewResult, stored as its enum constant name, plus an optional result URL in a
 * Bundle sent as a WEBVIEW_CLOSE_WITH_RESULT event. The getters reverse this encoding: the URL
 * comes back as a plain string, and the name is turned back into the enum with valueOf.
 */
package com.calbeza.component.components.webviews.uiEvents;

import android.os.Bundle;

import com.calbeza.component.components.webviews.base.WebViewResult;
import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_FinishWebView<T> extends UIEventMessage<Bundle> {
    /**
     * Private, so this class alone writes and reads these keys.
     */
    private static final String WEB_VIEW_RESULT_KEY = "WEB_VIEW_RESULT_KEY";
    private static final String WEB_VIEW_RESULT_URL_KEY = "WEB_VIEW_RESULT_URL_KEY";

    public static final Companion Companion = new Companion();

    public final String getWebResultUrl(){
        Bundle bundle = getDataObject();
        return bundle == null ? null : bundle.getString(WEB_VIEW_RESULT_URL_KEY);
    }

    public final WebViewResult getWebViewResult() {
        Bundle bundle = getDataObject();
        if (bundle == null) {
            return null;
        }
        String name = bundle.getString(WEB_VIEW_RESULT_KEY);
        // valueOf throws IllegalArgumentException if the stored name matches no WebViewResult
        // constant, so a parcel and a reader must agree on the constant names.
        return name == null ? null : WebViewResult.valueOf(name);
    }

    //for parcelable
    public UIEventMessage_FinishWebView() {
    }

    public UIEventMessage_FinishWebView(WebViewResult result) {
        this(result, null);
    }

    /**
     * result must be non-null because result.name() is called before super runs; a null webResult
     * is allowed.
     */
    public UIEventMessage_FinishWebView(WebViewResult result, String webResult) {
        super(UIEventMessageType.WEBVIEW_CLOSE_WITH_RESULT, Companion.asBundle(result.name(), webResult));
    }

    public static final class Companion {

        private Companion() {
        }

        public final Bundle asBundle(String name, String webResult) {
            Bundle bundle = new Bundle();
            bundle.putString(WEB_VIEW_RESULT_KEY, name);
            // Skipping null leaves the URL key absent, so getWebResultUrl returns null in that
            // case.
            if(webResult != null) {
                bundle.putString(WEB_VIEW_RESULT_URL_KEY, webResult);
            }
            return bundle;
        }
    }
}
