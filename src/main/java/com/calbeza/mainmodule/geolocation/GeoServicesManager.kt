/*
 * Process-wide singleton that receives geolocation events as a GeoServicesListener and app
 * lifecycle events as ActivityCallbacks. Tampering, boundary breaches and unavailability set
 * status to 1, and a restriction sets it to 2. Each write to status hands the value once to a
 * pending status callback. Tampering and boundary breaches share one alertShown latch that nothing
 * resets, so at most one alert is shown per instance. Counter steps and unavailability errors are
 * logged only for users allowed by the GeoServicesLogging pushed config.
 */
package com.calbeza.mainmodule.geolocation

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ConfigKey
import com.calbeza.gen6.util.Analytics
import com.calbeza.gen6.util.AnalyticsKey
import com.calbeza.gen6.util.ModuleName
import com.calbeza.geoservicesmodule.GeoServicesClient
import com.calbeza.geoservicesmodule.GeoServicesListener
import com.calbeza.sportsbook.ActivityCallbacks
import com.calbeza.sportsbook.App
import com.calbeza.sportsbook.AppDelegate
import app.modal.MlKey
import app.modal.ModalDialog

class GeoServicesManager private constructor(): GeoServicesListener, ActivityCallbacks {

    /**
     * The value is stored first, then a pending callback is called with it (null becomes 0) and
     * cleared. Each callback from setStatusCallback therefore fires on the next assignment only,
     * and writes with no callback pending just store the value.
     */
    var status: Int? = null
        set(value) {
            field = value

            statusCallback?.let { callback ->
                callback(status ?: 0)
                statusCallback = null
            }
        }
    private var statusCallback: ((Int) -> Unit)? = null
    /**
     * Ids of counter steps already sent to Analytics; stopGeoServices clears the list so that the
     * next session reports each step again.
     */
    private var reportedCounterIds = ArrayList<Int>()
    /**
     * One latch covers both alert kinds: once either alert has been attempted, neither is shown
     * again.
     */
    private var alertShown = false
    /**
     * Set on pause and cleared on resume and destroy; it is only read as context in the
     * unavailability error log.
     */
    private var appBackgrounded = false

    companion object {
        /**
         * Created eagerly, and the private constructor leaves getInstance as the only way to reach
         * it.
         */
        private val instance: GeoServicesManager = GeoServicesManager()
        fun getInstance(): GeoServicesManager {
            return instance
        }
    }

    private var client: GeoServicesClient? = null

    override fun reportCounterStep(counterID: Int) {
        val logSession = AppState.metrics
        // Allows us to enable / disable GeoServicesDebugging via configuration
        // If this configuration value is not set, we fail gracefully and don't report
        // If the configuration value is *, we allow debug for all users
        // Otherwise, we allow debug for specific, comma delimited, usernames
        val allowedUsersKey = AppState.gate?.getPushedConfigId(ConfigKey.GeoServicesLogging)
        // The config value is split on commas without trimming. "*" allows every user, and
        // "userA,userB" allows exactly those two names (" userB" with a space would not match).
        // With no gate or no value the list is empty and nobody is allowed.
        val allowedUsers = (allowedUsersKey?.split(","))?:ArrayList()
        val isAllowed = (allowedUsersKey == "*" || allowedUsers.contains(logSession.userName))

        if(isAllowed){
            AppState.logger.info("Got To Geoservices Step", mapOf("CounterId" to "$counterID"))

            // Analytics gets each counter id once per session, while the info log above fires on
            // every allowed call. For counter 7 the payload is an object whose key is
            // GeoServicesCounterStep followed by 7 and whose value is the account name.
            if (reportedCounterIds.contains(counterID).not()) {
                Analytics.log(
                    AnalyticsKey.GeoServicesAreaSteps,
                    "{" +
                            "\"${AnalyticsKey.GeoServicesCounterStep}$counterID\": \"${logSession.accountName}\"" +
                            "}"
                )
            }

            reportedCounterIds.add(counterID)
        }
    }

    override fun startGeoServices() {
        // Registers with AppDelegate for the lifecycle callbacks below; stopGeoServices removes
        // the registration.
        AppDelegate.addDelegate(this)

        AppState.logger.info("Geoservices starting.")

        Analytics.log(
            AnalyticsKey.GeoServicesStartInfo,
            "{" +
                    "\"${AnalyticsKey.GeoServicesUsernameInfo.key}\": \"${AppState.metrics.accountName}\"" +
                    "}"
        )
    }

    override fun stopGeoServices() {

        AppDelegate.removeDelegate(this)

        AppState.logger.info("Geoservices stopping.")

        // Only the reported ids are cleared, and status, alertShown and any pending callback keep
        // their values.
        reportedCounterIds.clear()
    }

    private fun showTamperingAlert() {
        // With no current activity the dialog is skipped, yet the caller has already set
        // alertShown, so no alert shows later either.
        App.activity?.let {
            val dialog = ModalDialog(
                it,
                MlKey("device_tamperingtitlev2", ModuleName.GeoComplyModule),
                MlKey("device_tamperingbodyv2", ModuleName.GeoComplyModule)
            )
            dialog.showMlMessage(MlKey("ok", ModuleName.GeoComplyModule))
            dialog.animateIn()
        }
    }

    private fun showOutOfBoundaryAlert() {
        App.activity?.let {
            val dialog = ModalDialog(
                it,
                MlKey("out_of_boundarytitle", ModuleName.GeoComplyModule),
                MlKey("out_of_boundarybody", ModuleName.GeoComplyModule)
            )
            dialog.showMlMessage(MlKey("ok", ModuleName.GeoComplyModule))
            dialog.animateIn()
        }
    }

    override fun onReset() {

    }

    override fun onHostResumed() {
        appBackgrounded = false
    }

    override fun onDeviceTampered() {
        // Status is set before the latch check, so a pending callback fires even when the alert
        // was already shown.
        status = 1

        if (alertShown.not()) {
            alertShown = true
            showTamperingAlert()
        }
    }

    override fun onGeoServicesUnavailable(errorCode: Int, errorReason: String?) {
        // Status is set before the logging check, so callbacks fire whether or not this user's
        // errors get logged.
        status = 1

        // Allows us to enable / disable GeoServicesDebugging via configuration
        // If this configuration value is not set, we fail gracefully and don't report
        // If the configuration value is *, we allow debug for all users
        // Otherwise, we allow debug for specific, comma delimited, usernames
        val allowedUsersKey = AppState.gate?.getPushedConfigId(ConfigKey.GeoServicesLogging)
        val allowedUsers = (allowedUsersKey?.split(","))?:ArrayList()
        val isAllowed = (allowedUsersKey == "*" || allowedUsers.contains(AppState.metrics.userName))

        if(isAllowed){
            AppState.logger.error(
                "GeoServiceModule reported geoServicesUnavailable", mapOf(
                    "Error Reason: " to errorReason.toString(),
                    "App Backgrounded: " to appBackgrounded.toString(),
                    "Error Code: " to errorCode.toString()
                )
            )
        }


    }

    override fun onBoundaryBreached() {
        // Unlike onDeviceTampered, the alert is raised before the status write, so a pending
        // callback runs after the dialog is created.
        if (alertShown.not()) {
            alertShown = true
            showOutOfBoundaryAlert()
        }

        status = 1
    }

    override fun onRestricted() {
        // This is the only place status becomes 2, and it shows no alert.
        status = 2
    }

    override fun onHostPaused() {
        appBackgrounded = true
    }

    override fun onHostDestroyed() {
        appBackgrounded = false
    }

    fun setStatusCallback(callback: (Int) -> Unit) {
        statusCallback = callback;
    }

    fun onUserStatusChanged(){
        // Stops the current client if there is one and drops the reference; status, the callback
        // and reported counters are left unchanged.
        client?.stop()
        AppState.logger.info("Geoservices - UserStatusChanged", mapOf("Logged In, Enabled, Domain, Context" to "${AppState.metrics.isLoggedIn}, false, ${AppState.config.domain}, ${App.activity}"));
        client = null;
    }
}
