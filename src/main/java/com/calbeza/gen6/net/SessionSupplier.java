/*
 * Exposes OkHttpCookieJar.getIoDispatcher() as a no-argument Kotlin function, returning its result
 * on each call.
 */
package com.calbeza.gen6.net;

import kotlin.jvm.functions.Function0;

public final class SessionSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return OkHttpCookieJar.getIoDispatcher();
    }
}
