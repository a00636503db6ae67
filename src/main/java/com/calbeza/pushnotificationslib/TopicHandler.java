/*
 * Holds the alert list, API instance and preferences for one set-alerts call and, when the String
 * result arrives, passes them with it to AlertsAPI.onSetAlertsResult.
 */
package com.calbeza.pushnotificationslib;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TopicHandler implements Function1 {
    public final List alerts;
    public final AlertsAPI alertsAPI;
    public final PushPreferences preferences;

    public TopicHandler(AlertsAPI alertsAPI, PushPreferences preferences, List alerts) {
        // The list is stored by reference, so changes made to it before invoke are what the
        // handler sees.
        this.alerts = alerts;
        this.alertsAPI = alertsAPI;
        this.preferences = preferences;
    }

    @Override
    public final Object invoke(Object obj) {
        PushPreferences preferences = this.preferences;
        String value = (String) obj;
        return AlertsAPI.onSetAlertsResult(alerts, alertsAPI, preferences, value);
    }
}
