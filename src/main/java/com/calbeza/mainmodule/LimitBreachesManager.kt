/*
 * When built with breachesRequired true, this manager adds an overlay to the root view and, for a
 * logged-in user, fetches a list of limit breaches and starts a timer for each one. A timer's tick
 * asks the server to create that breach. It also subscribes to a session topic, and when the
 * topic's stem or a stream status reports pending "1", it requests breach view data with
 * SetBreachesSeen. Each decoded payload becomes a dialogue, and dialogues are shown one at a time,
 * in the order they arrived. Removal of the stem clears the overlay, unsubscribes and stops the
 * timers.
 */
package com.calbeza.mainmodule

import android.content.Context
import android.os.Handler
import android.os.Looper
import GalmeRio.ExpressionHelper
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.SubscriptionDelegate
import com.calbeza.gen6.data.SubscriptionFlags
import com.calbeza.gen6.data.toHostWithScheme
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.net.PubSubMessage
import com.calbeza.gen6.net.UrlVariables
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.util.Timer
import com.google.gson.Gson

class LimitBreachesManager(val context: Context, rootView: ScaledViewGroup, breachesRequired: Boolean?) : LogTag, SubscriptionDelegate, StemObserver {

    /**
     * Lazy, so the overlay is only created when init touches it, which happens only when breaches
     * are required.
     */
    private val container by lazy { DialogueOverlayView(context) }
    /**
     * Reports the ids of a payload's breaches with 2 when its dialogue is shown and with 3 when it
     * is dismissed.
     */
    private var acknowledger = SetLimitBreachesApi()
    /**
     * The dialogue on screen. While it is non-null, new payloads only wait in the map.
     */
    private var dialogue: DialogueView? = null
    /**
     * Keyed by the payload, so a payload equal to one already queued or shown is dropped.
     * mutableMapOf keeps insertion order, so firstOrNull yields the oldest waiting dialogue.
     */
    private val dialogues = mutableMapOf<DialogueUIPayload, DialogueView>()
    private var breachTimers = arrayListOf<Timer>()
    private var rootView: ScaledViewGroup? = null

    override var stem: Stem? = null
        set(value) {
            // The manager detaches from the previous stem before attaching to the new one, so at
            // most one stem delivers callbacks. Assigning null only detaches.
            field?.removeDelegate(this)
            value?.addDelegate(this)
            field = value
        }

    /**
     * With breachesRequired null or false, nothing is attached, rootView stays null and no request
     * or subscription is made.
     */
    init {
        if (breachesRequired == true) {
            this.rootView = rootView
            container.height = rootView.height
            rootView.addChild(container)
            loadBreaches()
        }
    }

    private fun loadBreaches() {
        // The breach queue belongs to a user, so it is asked for only while one is logged in.
        if (AppState.metrics.isLoggedIn) {
            val baseUrl = AppState.config.domain
            val endpoint = "/greeceresponsiblegamblingapi/getlimitqueuebreachdetails"
            val url = "${baseUrl.toHostWithScheme()}$endpoint"
            // The body is parsed as JSON into Breaches, and its list replaces any timers already
            // scheduled.
            val success = fun(stream: ByteArray) {
                scheduleBreachTimers(Gson().fromJson(String(stream), Breaches::class.java).breaches)
            }
            val error = fun(error: String) {
                ErrorReporter.reportError("Get Limit Breaches API failed", "Error: $error")
            }
            val client = HttpClient().apply {
                onSuccess(success)
                onError(error)
            }
            client.request(url, HttpClient.RequestOptions())
            // Registering as delegate makes onStreamStatus reach this object, and the subscription
            // to stemKey calls onStemLoaded.
            AppState.sessionRouter.addDelegate(this)
            AppState.sessionRouter.subscribe(stemKey) { onStemLoaded(it) }
        }
    }

    private fun scheduleBreachTimers(breaches: ArrayList<Breaches.Breach>) {
        // A second response stops the earlier timers first, so each breach is not scheduled twice.
        if (breachTimers.isNotEmpty()) cancelBreachTimers()
        breaches.forEach { breach ->
            val currentDate = AppState.util.currentDate()?.time ?: System.currentTimeMillis()
            // Seconds = (breachDate − now) / 1000. For example, a breach 90,000 ms ahead gives
            // 90.0. A breach with no date gets no timer.
            val timer = breach.getBreachDate()?.let { (it.time - currentDate).toFloat() / 1000 }?.let { seconds ->
                Timer(seconds, false)
            }
            timer?.apply {
                start()
                // The tick creates a breach of this breach's type.
                setOnTick { createLimitBreach(breach.breachTypeId) }
                breachTimers.add(this)
            }
        }
    }

    /**
     * Looks up the stem by stemKey, attaches to it and checks the pending flag once on load. Later
     * pending flags arrive through onStreamStatus.
     */
    private fun onStemLoaded(stemName: String) {
        AppState.stemRegistry.getStem(stemKey)?.let { stem ->
            this.stem = stem

            val pending = stem.data.getString(AttributeKey.CategoryConstants.pendingKey())
            if (pending == "1") markBreachesSeen()
        }
    }

    /**
     * Fetches the breach view data with SetBreachesSeen=1, and the response goes to
     * onPayloadReceived. It is called on load, on stream status and after a breach is created.
     */
    private fun markBreachesSeen() {
        val client = HttpClient().apply {
            onSuccess { onPayloadReceived(it) }
            onError {
                ErrorReporter.reportError("getSpendLimitViewData API failed", "Error: $it")
            }
        }
        val opts = HttpClient.RequestOptions().apply {
            urlVariables = UrlVariables().apply {
                add("SetBreachesSeen", "1")
            }
        }
        ExpressionHelper.sendConcatenatedRequest(AppState.apiBaseUrl, "/greeceresponsiblegamblingapi/getlimitbreachesviewdata", client, opts)
    }

    private fun onPayloadReceived(payload: ByteArray) {
        Gson().fromJson(String(payload), DialogueUIPayload::class.java).also {
            if (it !in dialogues.keys) {
                val view = DialogueView(context).apply {
                    delegate = this@LimitBreachesManager
                    this.payload = it
                }
                dialogues[it] = view
                // Only the first payload is shown directly. The others are shown one by one from
                // onDialogueDismissed.
                if (dialogue == null) {
                    showDialogue(view)
                }
            }
        }
    }

    private fun showDialogue(dialogue: DialogueView) {
        // The shown dialogue is kept, so later payloads queue until it is dismissed.
        this.dialogue = dialogue
        dialogue.includeInLayout = false
        container.addChild(dialogue)
        // Repositions the dialogue 50 below the top inset. For example, an inset of 24 gives y =
        // 74.
        DisplayState.register(dialogue) {
            dialogue.y = it.insetTop + 50
        }
        dialogue.payload?.let {
            // mapNotNull skips breaches without an id, so the list sent may be empty.
            acknowledger.setLimitBreaches(2, it.breaches.mapNotNull { it.userBreachInformationId })
        }
    }

    override fun update(stem: Stem, updateData: AttributeStore) {}

    override fun insert(stem: Stem, insertStem: Stem) {}

    /**
     * Losing the stem tears everything down: the overlay's children, the session delegate, the
     * subscription and the timers.
     */
    override fun remove(stem: Stem) {
        this.stem = null
        container.removeAllSubviews()
        AppState.sessionRouter.removeDelegate(this)
        clearStemGrace()
        cancelBreachTimers()
    }

    private fun cancelBreachTimers() {
        breachTimers.forEach {
            it.stop()
        }
        // A fresh list replaces the old one rather than clearing it.
        breachTimers = arrayListOf()
    }

    override fun onPushMessage(message: PubSubMessage) {

    }

    override fun onStreamStatus(info: AttributeStore) {
        // Only status for this manager's topic with pending "1" triggers a fetch. Other topics are
        // ignored.
        if (info.getString(AttributeKey.CategoryConstants.topicKey()) == stemKey) {
            if (info.getString(AttributeKey.CategoryConstants.pendingKey()) == "1") {
                markBreachesSeen()
            }
        }
    }

    companion object {
        /**
         * Shared by all instances. It is used for the subscription, the stem lookup, the
         * stream-status filter and the unsubscribe.
         */
        var stemKey = "__udub"
    }

    override fun onDialogueDismissed(dialogue: DialogueView) {
        dialogue.payload?.also {
            // The dismissed payload is removed before the next one is picked, so firstOrNull
            // cannot show it again.
            dialogues.remove(it)
            // layoutChildren runs later on the main thread, after this callback returns.
            Handler(Looper.getMainLooper()).post {
                dialogue.layoutChildren()
            }
            // Cleared before showDialogue so that the next dialogue becomes the current one.
            this.dialogue = null
            acknowledger.setLimitBreaches(3, it.breaches.mapNotNull { it.userBreachInformationId })
            dialogues.values.firstOrNull()?.let {
                showDialogue(it)
            }
        }
    }

    private fun createLimitBreach(breachType: Int? = null) {
        val client = HttpClient().apply {
            onSuccess { onCreateBreach(it) }
            onError { onCreateBreachFailure(it) }
        }
        val baseUrl = AppState.apiBaseUrl
        val opts = HttpClient.RequestOptions().apply {
            // BreachType is only sent when a type is given. Otherwise the request carries no URL
            // variables.
            breachType?.also {
                urlVariables = UrlVariables().apply {
                    add("BreachType", breachType.toString())
                }
            }
            method = HttpClient.Method.GET
        }
        ExpressionHelper.sendConcatenatedRequest(baseUrl, "/greeceresponsiblegamblingapi/createlimitbreach", client, opts)
    }

    private fun onCreateBreach(data: ByteArray) {
        // The response body is ignored, and success just fetches the view data so that the new
        // breach can appear as a dialogue.
        markBreachesSeen()
    }

    private fun onCreateBreachFailure(value: String) {
        ErrorReporter.reportError("CreateLimitBreach API failed", "Error: $value")
    }

    private fun clearStemGrace() {
        // Unsubscribes from stemKey with NO_GRACE_PERIOD.
        AppState.sessionRouter.unsubscribe(stemKey, SubscriptionFlags.NO_GRACE_PERIOD)
    }
}
