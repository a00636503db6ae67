/*
 * Receives info pairs, SDK state changes and per-session check results.
 */
package tech.solnovia.sdk

interface StateListener {
    fun onInfoUpdate(info: Pair<String, String>)
    fun onSdkStateUpdate(sdkState: SdkState)
    fun onCheckResultUpdate(key: SessionKey, checkResult: CheckResult)
}
