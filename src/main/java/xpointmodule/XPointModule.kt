package xpointmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.reporting.LogGroup
import com.calbeza.gen6.reporting.LogStore
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.gen6.util.ByCodeMap
import com.calbeza.sportsbook.ActivityCallbacks
import com.calbeza.sportsbook.App
import com.google.gson.Gson
import screens.SoftwareBlockedScreen
import tech.solnovia.sdk.CheckResponseStatus
import tech.solnovia.sdk.CheckResult

/**
 * The XPoint check's module, as the geolocation check's provider uses it: each decided check of
 * the XPoint SDK is confirmed with the site, whose answer is the state the pages are told. A
 * state other than a pass with an error code shows the software-blocked notice, once per code.
 */
class XPointModule : ActivityCallbacks, WebEventListener {
    enum class State(val code: Int) {
        PASSCHECK(1),
        FAILEDCHECK(2),
        BLOCKED(3),
        RESTART(4)
        ;
        companion object : ByCodeMap<Int, State>(State.entries.associateBy(State::code))
    }

    /** The site's answer to a check: a State code, the error code and the blocked software's names. */
    class XPointResponse(val state: Int?, val errorCode: Int?, val blockedSoftware: String?)

    /** The pages told each state (xpoint_status). */
    val webViews = ArrayList<BaseWebView>()
    var lastState = State.FAILEDCHECK
        private set
    /** True once the site answered a check, until the module is stopped. */
    var resolved = false
        private set
    /** Told the state ordinal of the next answer, once. */
    var pendingCallback: ((Int?) -> Unit)? = null
    private val blockedCodes = HashSet<Int>()

    /**
     * Starting the SDK's periodic check belongs to the XPoint SDK 5.5.0, which is not in the
     * build; its results come in through onCheckResult.
     */
    fun start() {
    }

    /** A stopped module has no state to tell: a page that asks waits for the next answer. */
    fun stop() {
        resolved = false
    }

    /**
     * The SDK's result listener. Only decided checks (ALLOWED, DENIED) carry the service's token,
     * which the site checks; a decided check without one is reported.
     */
    fun onCheckResult(result: CheckResult) {
        if (result.status != CheckResponseStatus.ALLOWED && result.status != CheckResponseStatus.DENIED) {
            LogStore.log(LogGroup.XPOINT_ENTRY, "Ignoring XPoint status ${result.status}")
            return
        }
        val jwt = result.jwt?.takeIf { it.isNotBlank() }
            ?: return ErrorReporter.reportError("XPoint check without a token", "Status: ${result.status}")
        val client = HttpClient()
        client.onSuccess { onCheckResponse(it) }
        client.onError { LogStore.log(LogGroup.XPOINT_ENTRY, "XPoint responded with $it") }
        client.request(AppState.apiBaseUrl + "/xpointapi/check", HttpClient.RequestOptions().apply {
            method = HttpClient.Method.POST
            body = jwt
        })
    }

    private fun onCheckResponse(data: ByteArray) {
        // A parse failure is reported, and the module is then left untouched.
        val loaderData = String(data, Charsets.UTF_8)
        val parsed = try {
            Gson().fromJson(loaderData, XPointResponse::class.java)
        } catch (e: Exception) {
            ErrorReporter.reportError("Gson error when parsing complete handler", "Loader Data: $loaderData, Exception: $e")
            null
        } ?: return
        // A missing state is looked up as code 0, and an unknown code becomes FAILEDCHECK.
        val state = State.fromCode(parsed.state ?: 0) ?: State.FAILEDCHECK
        // Every web view gets the state ordinal and the error code, or 3000 when there is none.
        webViews.forEach { webView ->
            webView.evaluateJavascript("${JavascriptMethodRegistry.resolveName(NativeCallback.XPointStatus)}(${state.ordinal}, ${parsed.errorCode ?: 3000})")
        }
        // The pending callback fires at most once.
        pendingCallback?.let { cb ->
            cb(state.ordinal)
            pendingCallback = null
        }
        LogStore.log(LogGroup.XPOINT_ENTRY, "Sent the betslip the XPoint state of $state")
        // lastState and resolved are set before the restart or notice handling below.
        lastState = state
        resolved = true
        when (state) {
            // RESTART never shows a notice.
            State.RESTART -> {
                stop()
                start()
            }
            else -> {
                if (state != State.PASSCHECK) {
                    parsed.errorCode?.let { code -> showBlockedNotice(code, parsed.blockedSoftware.orEmpty()) }
                }
                if (state == State.BLOCKED) stop()
            }
        }
    }

    /** Each error code is shown to the user only once. */
    private fun showBlockedNotice(code: Int, blockedSoftware: String) {
        if (!blockedCodes.add(code)) return
        val context = App.appContext ?: return
        PopupManager.addPopupWithDarkwash(SoftwareBlockedScreen(context).apply {
            translationKey = code
            softwareBlockedInfo = blockedSoftware
        })
    }
}
