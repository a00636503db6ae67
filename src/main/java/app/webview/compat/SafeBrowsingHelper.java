/*
 * Shows the framework Safe Browsing interstitial, with true letting the page offer to report the
 * URL.
 */
package app.webview.compat;

import android.webkit.SafeBrowsingResponse;

public final class SafeBrowsingHelper {
    public static void showInterstitialPage(SafeBrowsingResponse safeBrowsingResponse) {
        safeBrowsingResponse.showInterstitial(true);
    }
}
