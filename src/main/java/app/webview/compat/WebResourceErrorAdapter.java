/*
 * Pairs a framework WebResourceError with its support-library boundary form in public fields that
 * default to null.
 */
package app.webview.compat;

import android.webkit.WebResourceError;

import org.chromium.support_lib_boundary.WebResourceErrorBoundaryInterface;

public final class WebResourceErrorAdapter extends webapi.WebResourceErrorBase {
    public WebResourceError frameworkError;
    public WebResourceErrorBoundaryInterface boundaryError;
}
