/*
 * Stores each state, info and check-result update in a MutableStateFlow, exposes it read-only as a
 * StateFlow for collectors, and then forwards the same call to one optional extra listener. Until
 * the first update, each flow holds its start value.
 */
package tech.solnovia.sdk

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import tech.solnovia.AtomicReference
import tech.solnovia.freeze

public class FlowBasedStateListener : StateListener {
    private val sdkStateMutableFlow = MutableStateFlow(SdkState.SLEEP_CONNECTING)
    private val checkResultMutableFlow = MutableStateFlow(emptyCheckResult)
    /**
     * Starts with a null key because no session exists yet; the cast gives the flow the type
     * Pair<SessionKey?, CheckResult>.
     */
    private val checkResultPairMutableFlow = MutableStateFlow(null as SessionKey? to emptyCheckResult)
    private val infoMutableFlow = MutableStateFlow(
        "" to "Ready to initiate verification"
    )

    public val sdkStateFlow: StateFlow<SdkState> = sdkStateMutableFlow.asStateFlow()
    public val checkResultFlow: StateFlow<CheckResult> = checkResultMutableFlow.asStateFlow()
    public val checkResultPairFlow: StateFlow<Pair<SessionKey?, CheckResult>> = checkResultPairMutableFlow.asStateFlow()
    public val infoFlow: StateFlow<Pair<String, String>> = infoMutableFlow.asStateFlow()

    override fun onSdkStateUpdate(sdkState: SdkState) {
        sdkStateMutableFlow.value = sdkState
        additionalListenerRef.value?.onSdkStateUpdate(sdkState)
    }

    override fun onInfoUpdate(info: Pair<String, String>) {
        infoMutableFlow.value = info
        additionalListenerRef.value?.onInfoUpdate(info)
    }

    /**
     * Both result flows are set before forwarding. A StateFlow skips a value equal to its current
     * one, so an identical result for a new key shows only on the pair flow.
     */
    override fun onCheckResultUpdate(key: SessionKey, checkResult: CheckResult) {
        checkResultMutableFlow.value = checkResult
        checkResultPairMutableFlow.value = key to checkResult
        additionalListenerRef.value?.onCheckResultUpdate(key, checkResult)
    }

    private val additionalListenerRef = AtomicReference<StateListener?>(null)

    /**
     * Replaces any earlier extra listener; only one is kept at a time.
     */
    public fun setAdditionalListener(additionalListener: StateListener) {
        additionalListenerRef.value = additionalListener.freeze()
    }
}
