/*
 * Builds a DelegateLastClassLoader, which searches the given APK for classes before it asks the
 * parent loader.
 */
package app.webview.compat;

import dalvik.system.DelegateLastClassLoader;

public final class ClassLoaderFactory {
    public static DelegateLastClassLoader createDelegateLastClassLoader(ClassLoader parent,
                                                                       String apkPath) {
        // The constructor takes the path first and the parent second, the reverse of this method's
        // parameters.
        return new DelegateLastClassLoader(apkPath, parent);
    }
}
