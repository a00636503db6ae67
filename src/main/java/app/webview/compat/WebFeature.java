/*
 * Contract for a named WebView feature that reports whether it is supported; getName must not
 * return null.
 */
package app.webview.compat;

import androidx.annotation.NonNull;

public interface WebFeature {
    boolean isSupported();

    @NonNull
    String getName();
}
