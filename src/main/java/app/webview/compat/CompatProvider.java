/*
 * Contract for access to the installed WebView's support-library boundary: a converter between
 * framework and compat objects, and the feature names that the WebView reports.
 */
package app.webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface CompatProvider {
    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();

    String[] getSupportedFeatures2();
}
