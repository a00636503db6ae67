/*
 * Finds the installed WebView's support-library glue by reflection and exposes it as a lazily
 * built CompatProvider plus a converter. The nested holders rely on class initialisation.
 * ProviderHolder.provider is computed on first access. The first touch of ConverterHolder forces
 * ProviderHolder and asks its provider for the converter. getWebViewProviderFactory picks the
 * WebView class loader, loads the glue class from it without initialising it, and calls the
 * class's static factory method.
 */
package app.webview.compat;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import proxy.BoundaryCaster;

public final class WebViewProviderLoader {
    public static final class ConverterHolder {
        /**
         * Created when ConverterHolder is first used; a RuntimeException from the provider lookup
         * surfaces as ExceptionInInitializerError.
         */
        public static final CompatConverter converter =
                new CompatConverter(ProviderHolder.provider.getWebkitToCompatConverter(),
                        false);
    }

    public static final class ProviderHolder {
        /**
         * The JVM computes this once, under its class-initialisation lock, on first access to
         * ProviderHolder.
         */
        public static final CompatProvider provider = getProvider();

        private static CompatProvider getProvider() {
            InvocationHandler providerFactoryInvocationHandler;

            // Reflection failures other than a missing class are rethrown unchecked.
            try {
                providerFactoryInvocationHandler = getWebViewProviderFactory();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (ClassNotFoundException e) {
                // If the glue class is absent from the WebView's loader, an AudioSessionInfo
                // instance is returned instead of failing.
                return new AudioSessionInfo();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

            // The reflected InvocationHandler goes to BoundaryCaster.cast with the provider
            // factory interface as the target.
            WebViewProviderFactoryBoundaryInterface providerFactory =
                    BoundaryCaster.cast(
                            WebViewProviderFactoryBoundaryInterface.class,
                            providerFactoryInvocationHandler);

            // Setting the field after the no-arg constructor gives the same state as the
            // one-argument constructor.
            CompatProviderImpl result = new CompatProviderImpl();
            result.boundaryObject = providerFactory;
            return result;
        }
    }

    public static InvocationHandler getWebViewProviderFactory()
            throws ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        ClassLoader webViewClassLoader;
        // WebView.getWebViewClassLoader exists from API 28; older releases reach the loader
        // through the class of the object that WebView's static getFactory returns.
        if (Build.VERSION.SDK_INT >= 28) {
            webViewClassLoader = WebView.getWebViewClassLoader();
        } else {
            Method getFactoryMethod;
            Object webViewFactoryInstance;
            try {
                getFactoryMethod = WebView.class.getDeclaredMethod("getFactory");
                getFactoryMethod.setAccessible(true);
                // The receiver is null because getFactory is static; setAccessible allows the
                // call, since the method is not public.
                webViewFactoryInstance = getFactoryMethod.invoke(null);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            webViewClassLoader = webViewFactoryInstance.getClass().getClassLoader();
        }

        // Passing false for initialize skips the glue class's static initialisers at load time.
        Class<?> reflUtil = Class.forName(
                "org.chromium.support_lib_glue.SupportLibReflectionUtil",
                /*initialize*/ false, webViewClassLoader);

        Method createWebViewProviderFactoryMethod = reflUtil.getDeclaredMethod(
                "createWebViewProviderFactory");

        // The static factory method's result must be an InvocationHandler, or the cast throws
        // ClassCastException.
        return (InvocationHandler) createWebViewProviderFactoryMethod.invoke(null);
    }
}
