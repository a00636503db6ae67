/*
 * Lists the startup steps in declared order: the initial description, then enabling notifications.
 */
package com.calbeza.startupmodule

internal enum class StartupStep {
    INITIAL_DESCRIPTION,
    NOTIFICATIONS_ENABLE;
}
