/*
 * Holds the SDK's current state, check result and info text as state flows that outside code can
 * read but not set directly. Each setter updates its own flow and then repeats the same call on
 * the holder in listenerHolder, if one is set, so a second holder can mirror this one.
 */
package app.session

import app.files.SchedulerHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import tech.solnovia.sdk.CheckResult
import tech.solnovia.sdk.Results
import tech.solnovia.sdk.SessionKey

internal class SdkStateHolder {

    val _state = MutableStateFlow(SdkState.SLEEP_CONNECTING)
    val _checkResult = MutableStateFlow(Results.placeholder)
    /**
     * Starts with no session key and the placeholder result, matching the initial value of
     * _checkResult.
     */
    val _keyedResult = MutableStateFlow<Pair<SessionKey?, CheckResult>>(
        null to Results.placeholder
    )
    val _info = MutableStateFlow("" to "Ready to initiate verification")

    val state: StateFlow<SdkState> = _state.asStateFlow()
    val checkResult: StateFlow<CheckResult> = _checkResult.asStateFlow()
    val keyedResult: StateFlow<Pair<SessionKey?, CheckResult>> = _keyedResult.asStateFlow()
    val info: StateFlow<Pair<String, String>> = _info.asStateFlow()

    val listenerHolder = SchedulerHolder<SdkStateHolder?>(null)

    fun setState(sdkState: SdkState) {
        // StateFlow drops a value equal to the current one, so collectors see no repeat, but the
        // listener is still called.
        _state.value = sdkState
        listenerHolder.ref.get()?.setState(sdkState)
    }

    fun setInfo(info: Pair<String, String>) {
        _info.value = info
        listenerHolder.ref.get()?.setInfo(info)
    }

    fun setCheckResult(key: SessionKey, checkResult: CheckResult) {
        _checkResult.value = checkResult
        _keyedResult.value = key to checkResult
        listenerHolder.ref.get()?.setCheckResult(key, checkResult)
    }
}
