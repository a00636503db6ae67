/*
 * Routes one argument to one of four stateless handlers by action; 3 and every unlisted value
 * reach parseVersion.
 */
package com.calbeza.mainmodule;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

public final class StringDispatcher implements Function1 {
    public final int action;

    public StringDispatcher(int action) {
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (action) {
            case 0:
                return QueryParser.parse((String) obj);
            case 1:
                // Only this branch expects a regex MatchResult rather than a String, so callers of
                // action 1 must pass that type.
                return CasinoWebsiteView.replaceMatch((MatchResult) obj);
            case 2:
                return LimitBreachesManager.handleLimitMessage((String) obj);
            default:
                return VersionChecker.parseVersion((String) obj);
        }
    }
}
