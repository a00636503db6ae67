/*
 * Supplies the result of BlockedNoticeBody.createTitleFormat(), calling it anew on every invoke.
 */
package com.calbeza.sportsbook.locale.mainmodule;

import kotlin.jvm.functions.Function0;

public final class LocaleSupplierJ implements Function0 {
    @Override
    public final Object invoke() {
        return BlockedNoticeBody.createTitleFormat();
    }
}
