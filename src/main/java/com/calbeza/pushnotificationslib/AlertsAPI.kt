/*
 * Wraps the app's push-notification alert endpoints behind one shared instance, and sends every
 * call with the device token supplied by PushNotificationsManager.withDeviceToken. Requests are
 * built with HttpClient and Gson, and replies arrive through onSuccess and onError callbacks. The
 * methods share the classification subscriptions stored in PushPreferences: removeEvents and
 * refreshAlerts prune or empty them, and subscribeClassifications refills them from the server and
 * publishes them through AlertSubscriptions.Notifier. The requestInFlight flag lets only one
 * subscription fetch run at a time.
 */
package com.calbeza.pushnotificationslib

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.DataObject
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.reporting.Logger
import com.calbeza.gen6.util.PreferenceStore
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlin.text.Charsets

/**
 * The private constructor leaves the companion's instance as the only one, so every caller shares
 * requestInFlight.
 */
class AlertsAPI private constructor() {

    /**
     * With Gson's default naming, this serializes as {"id":...,"subscriberIds":[...]}.
     */
    @DataObject
    data class ClassificationPayload(
        var id: String,
        var subscriberIds: MutableList<Long>
    )

    /**
     * Body sent by removeEvents, serialized as {"deviceId":...,"classifications":[...]}.
     */
    @DataObject
    data class RemoveEventsRequestPayload(
        var deviceId: String,
        var classifications: MutableList<ClassificationPayload>
    )

    private val reporter = AppState.logger

    /**
     * Set once subscribeClassifications passes its guard, and cleared by a cache answer or by the
     * request's success or error. Calls made in between return without doing anything.
     */
    private var requestInFlight = false

    /**
     * Each key is a classification id, and its value holds the subscriber ids to drop. Once the
     * server accepts the request, those classifications are dropped locally and fetched again.
     */
    fun removeEvents(removalLookup: Map<String, MutableList<Long>>) {
        val client = HttpClient()

        val requestOptions = HttpClient.RequestOptions()
        requestOptions.method = HttpClient.Method.POST

        PushNotificationsManager.withDeviceToken { token ->
            val subscriberIdsToRemove = mutableListOf<ClassificationPayload>()
            val coratedIdList = mutableListOf<String>()

            // For example, {"12": [4, 9]} becomes ClassificationPayload("12", [4, 9]), and "12" is
            // added to the ids used after the response.
            for((key, value) in removalLookup) {
                subscriberIdsToRemove.add(ClassificationPayload(key, value))
                coratedIdList.add(key)
            }

            val payload = RemoveEventsRequestPayload(token, subscriberIdsToRemove)

            try {
                // If encoding throws, the error is logged and no request is sent.
                requestOptions.body = Gson().toJson(payload).toString()
            }catch (ex: Exception) {
                reporter.info("The following error occured whilst attempting to encode the payload data for alerts", mapOf("Error: " to ex.toString()))
                return@withDeviceToken
            }

            client.onSuccess {
                val preferences = PreferenceStore.get<PushPreferences>()
                val subscriptions = preferences.classifications.toMutableList()

                // Walks backwards so that removeAt does not shift entries that are still to be
                // checked.
                for (i in subscriptions.size - 1 downTo 0) {
                    if (coratedIdList.contains(subscriptions[i].classificationId.toString())) {
                        subscriptions.removeAt(i)
                    }
                }

                // Clearing and refilling keeps the same stored list object instead of replacing
                // it.
                preferences.classifications.clear()
                preferences.classifications.addAll(subscriptions)

                // These ids were just removed locally, so none of them counts as fresh and all of
                // them are requested again, unless another fetch is already in flight.
                subscribeClassifications(coratedIdList)
            }
            client.request(AppState.apiBaseUrl + "/pushnotificationsapi/removeeventalerts", requestOptions)
        }
    }

    fun setGlobalAlerts(flag: Int) {
        val client = HttpClient()

        val requestOptions = HttpClient.RequestOptions()
        requestOptions.method = HttpClient.Method.POST

        PushNotificationsManager.withDeviceToken { token ->
            requestOptions.body = ("{\"DeviceId\":\"${token}\",\"Flag\":$flag,\"LanguageId\":\"${AppState.metrics.languageId}\"}")
            client.request(AppState.apiBaseUrl + "/pushnotificationsapi/setglobalalerts", requestOptions)
        }
    }

    /**
     * Answers from stored subscriptions whose timeout has not passed, and asks the server only for
     * the rest. inputList is changed in place, so afterwards it holds just the ids that were
     * requested.
     */
    fun subscribeClassifications(inputList: MutableList<String>) {
        if (requestInFlight) {
            return
        }

        requestInFlight = true

        val preferences = PreferenceStore.get<PushPreferences>()

        preferences.classifications.run {
            val subscriptions = this
            for(sub in this) {
                // indexOf removes only the first match, so an id listed twice still leaves one
                // copy to fetch.
                val classificationIdIdx = inputList.indexOf(sub.classificationId.toString())
                if (classificationIdIdx > -1) {

                    val currentSystemTime = System.currentTimeMillis()
                    // timeout is an epoch-millisecond deadline, and a deadline equal to now
                    // already counts as stale. For example, with stored id 3 still valid and id 7
                    // expired, the input ["3", "7"] shrinks to ["7"].
                    val needsRefresh = sub.timeout <= currentSystemTime

                    if (!needsRefresh) {
                        inputList.removeAt(classificationIdIdx)
                    }
                }
            }

            // Every requested id was fresh, so the whole stored list is published and no request
            // is made.
            if (inputList.size <= 0) {
                AlertSubscriptions.Notifier.updates.publish(subscriptions)
                requestInFlight = false
                return
            }
        }

        PushNotificationsManager.withDeviceToken { token ->
            val client = HttpClient()

            val requestOptions = HttpClient.RequestOptions()
            requestOptions.method = HttpClient.Method.POST

            val gson = Gson()
            val payload = ClassificationSubscriptionsPayload(token, inputList.toTypedArray())

            requestOptions.body = gson.toJson(payload)

            client.onSuccess { request ->
                requestInFlight = false
                try {
                    val subscriptions = gson.fromJson(
                        String(request, Charsets.UTF_8),
                        Array<ClassificationSubscription>::class.java
                    )

                    val subscriptionsList = mutableListOf<ClassificationSubscription>()
                    subscriptionsList.addAll(subscriptions)

                    // Stored entries for the requested ids are removed before the fetched ones are
                    // added, so an id the server no longer returns disappears locally.
                    val iterator = preferences.classifications.iterator()
                    while (iterator.hasNext()) {
                        if (inputList.indexOf(iterator.next().classificationId.toString()) > -1) {
                            iterator.remove()
                        }
                    }

                    preferences.classifications.run {
                        // The timeout is set after add, but on the same object the list holds, so
                        // the stored entry gets 86,400,000 ms added to now.
                        subscriptionsList.forEach { element ->
                            preferences.classifications.add(element)

                            // Fetched subscriptions are considered fresh for one day
                            element.timeout = System.currentTimeMillis().plus((24 * 60 * 60 * 1000))
                        }
                    }

                    // Only the fetched subscriptions are published here, while the cache path
                    // publishes the whole stored list.
                    AlertSubscriptions.Notifier.updates.publish(subscriptionsList)
                }catch (ex: JsonSyntaxException) {
                    reporter.info("Malformed JSON trying to parse getClassificationSubscriptions() response", mapOf("Response: " to String(request, Charsets.UTF_8)))
                } catch (ex: Exception) {
                    reporter.info("Error trying to parse getClassificationSubscriptions() response", mapOf("Response: " to String(request, Charsets.UTF_8)))
                }
            }
            // A failed request ends the fetch as well, so the next subscription is not dropped.
            client.onError { requestInFlight = false }
            client.request(AppState.apiBaseUrl + "/pushnotificationsapi/getclassificationsubscriptions", requestOptions)
        }
    }

    /**
     * Sends a GET carrying the device, language, time zone and country as query values. then is
     * called only when the reply decodes to a non-null object.
     */
    fun getEventAlerts(then: (EventAlertsResponse) -> Unit) {
        val client = HttpClient()
        PushNotificationsManager.withDeviceToken { token ->
            client.onSuccess {  data ->
                try {
                    val eventAlertsResponse = Gson().fromJson(String(data, Charsets.UTF_8), EventAlertsResponse::class.java)

                    // Gson returns null for an empty body, and that case is skipped here.
                    if (eventAlertsResponse != null) {
                        then(eventAlertsResponse)
                    }
                }catch (ex: Exception) {
                    reporter.info("Error occured when decoding response from geteventalerts Error", mapOf(
                        "Error: " to ex.toString(),
                        "Data: " to data.toString()
                    ))
                }
            }

            val appState = AppState
            client.request(appState.apiBaseUrl + "/pushnotificationsapi/geteventalerts?deviceid=" + token + "&languageid=" + appState.metrics.languageId + "&zoneid=" + appState.metrics.timeZone + "&countryid=" + appState.metrics.countryId, HttpClient.RequestOptions())
        }
    }

    /**
     * Without a token, or after a decode failure or request error, callback receives
     * GlobalAlertsResponse(0, false) instead of a parsed reply.
     */
    fun getGlobalAlerts(callback: (GlobalAlertsResponse) -> Unit) {
        val client = HttpClient()

        if (!PushNotificationsManager.hasDeviceToken()) {
            callback(GlobalAlertsResponse(0, false))
            return
        }

        PushNotificationsManager.withDeviceToken {s ->
            client.onSuccess { array: ByteArray ->
                try {
                    callback(Gson().fromJson(String(array, Charsets.UTF_8), GlobalAlertsResponse::class.java))
                }catch (ex: Exception) {
                    reporter.info("Could not decode GlobalAlertsResponse with", mapOf("Response: " to String(array, Charsets.UTF_8)))
                    callback(GlobalAlertsResponse(0, false))
                }
            }

            client.onError {
                callback(GlobalAlertsResponse(0, false))
            }

            client.request("${AppState.apiBaseUrl}/pushnotificationsapi/getglobalalerts?deviceid=${s}", HttpClient.RequestOptions())
        }
    }

    fun getReporter(): Logger {
        return reporter
    }

    // Removes all event alerts for this device and resets the locally stored subscriptions
    fun refreshAlerts() {
        val client = HttpClient();
        PushNotificationsManager.withDeviceToken { s ->
            client.onSuccess {
                val preferences = PreferenceStore.get<PushPreferences>()

                // Every subscription's alertTypes is zeroed before listeners are told, so anything
                // still holding these objects sees them switched off.
                for (i in 0 until preferences.classifications.size) {
                    for (j in 0 until preferences.classifications[i].subscriptions.size) {
                        preferences.classifications[i].subscriptions[j].alertTypes = 0
                    }
                }

                // notifyCleared receives the live stored list, so it must run before clear()
                // empties it.
                AlertSubscriptions.Notifier.notifyCleared(preferences.classifications)
                preferences.classifications.clear()
            }
            client.request(AppState.apiBaseUrl + "/pushnotificationsapi/removealleventalerts?deviceid=" + s, HttpClient.RequestOptions())
        }
    }

    companion object {
        private val instance = AlertsAPI()

        fun getInstance(): AlertsAPI {
            return instance
        }
    }
}
