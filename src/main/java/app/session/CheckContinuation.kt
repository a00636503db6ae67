/*
 * Holds the state that CheckRunner.performCheck needs across its suspensions. ContinuationImpl
 * sends each resumption to invokeSuspend, which stores the resumed value, flags label and calls
 * performCheck again. That call passes null and zero for every parameter except this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.session

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref
import model.CheckTrigger
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.CheckResult
import tech.solnovia.sdk.Session

class CheckContinuation(
    @JvmField val runner: CheckRunner,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var session: Session? = null
    @JvmField var trigger: CheckTrigger? = null
    @JvmField var requestType: CheckRequestType? = null
    @JvmField var callback: ((Any?, Any?) -> Any?)? = null
    @JvmField var resultRef: Ref.ObjectRef<Any?>? = null
    @JvmField var checkResult: CheckResult? = null
    @JvmField var timeout: Long = 0L
    @JvmField var retryCount: Int = 0
    @JvmField var attempt: Int = 0
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // OR-ing with Int.MIN_VALUE sets only the sign bit and keeps the lower bits, so a label of
        // 2 becomes -2147483646.
        label = label or Int.MIN_VALUE
        return runner.performCheck(null, null, null, null, 0L, 0, this)
    }
}
