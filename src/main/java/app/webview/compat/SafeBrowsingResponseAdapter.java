/*
 * Pairs a framework SafeBrowsingResponse with its support-library boundary form; both public
 * fields start null until a caller fills them.
 */
package app.webview.compat;

import android.webkit.SafeBrowsingResponse;

import org.chromium.support_lib_boundary.SafeBrowsingResponseBoundaryInterface;

public final class SafeBrowsingResponseAdapter extends webapi.SafeBrowsingResponseBase {
    public SafeBrowsingResponseBoundaryInterface boundaryResponse;
    public SafeBrowsingResponse frameworkResponse;
}
