/*
 * A single callable whose mode, fixed at construction, decides what it does with its one argument.
 * Modes 0 to 2 cast the argument to Float and return a back ease-in-out, a cube or a quintic
 * ease-out value. The other modes cast it to other types, and mode 4 and the fallback branch
 * return Unit.
 */
package com.calbeza.gen6.ui

import kotlin.text.StringsKt
import net.jalvovia.D_2
import net.jalvovia.Z_2
import tech.solnovia.sdk.CheckResponseError
import tech.solnovia.sdk.CheckResult

class SwitchFunction(val mode: Int) : (Any?) -> Any? {

    /**
     * An argument of the wrong type for the mode fails with ClassCastException, since each branch
     * casts without checking.
     */
    override fun invoke(param: Any?): Any? = when (mode) {
        0 -> BackEasing.backEaseInOut(param as Float)
        1 -> {
            val value = param as Float
            // This is a cubic ease-in; for example, 0.5 gives 0.125.
            value * value * value
        }
        2 -> QuinticEasings.easeOut(param as Float)
        3 -> StringsKt.U(2, kotlin.text.x_2.a((param as Q2.u_2).a))
        4 -> {
            val scope = param as j2.a_2
            scope.d.f(t2.f_2.i, p2.i_2(3, null))
            val phase = u2.g_2.g
            val transform = p2.j_2(scope, null)
            val pipeline = scope.e
            pipeline.f(phase, transform)
            pipeline.f(phase, p2.m_2(3, null))
            Unit
        }
        5 -> CheckResult.e(param as CheckResponseError)
        else -> {
            val builder = param as q2.b_2
            builder.a(Z_2.a, D_2.a(builder, null))
            Unit
        }
    }
}
