package app.session

import com.calbeza.gen6.data.DataDecoder
import com.calbeza.gen6.ui.ProgressAnimator
import com.calbeza.gen6.ui.ScaleAnimator
import com.calbeza.gen6.ui.SlideAnimator
import com.calbeza.gen6.ui.TransitionAnimator
import com.calbeza.gen6.util.Message
import com.calbeza.mainmodule.MainModuleEvents
import parsing.StringParser
import tech.solnovia.sdk.VerificationSession

// Runs one of several callbacks, chosen by kind.
class MultiFunction(
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Each kind fixes the type p1 must have, and a mismatch throws ClassCastException. Unknown
     * kinds return p1 unchanged.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as VerificationSession
                return kotlin.collections.C_2.a
            }
            1 -> return DataDecoder.Companion.decode(p1 as ByteArray)
            2 -> return ProgressAnimator.onProgress(p1 as Float)
            3 -> return TransitionAnimator.onProgress(p1 as Float)
            4 -> return ScaleAnimator.onProgress(p1 as Float)
            5 -> return SlideAnimator.onProgress(p1 as Float)
            // Only checks that p1 is a String, then returns it as is.
            6 -> { p1 as String; return p1 }
            7 -> return MainModuleEvents.Companion.handle(p1 as Message)
            8 -> return StringParser.parse(p1 as String)
            9 -> {
                p1 as q2.b_2
                // The enabled flag and both values are read from p1.b before any of the four
                // registrations on p1 run.
                val primary = (p1.b as p2.q_2).a.R()
                val config = p1.b as p2.q_2
                val secondary = config.b.R()
                val enabled = config.c
                p1.a(q2.j_2.a, p2.r_2.b(enabled, null))
                p1.a(q2.g_2.a, p2.r_2.c(primary, null))
                p1.a(p2.d_2.c, p2.r_2.d(secondary, null))
                p1.a(net.jalvovia.N_2.a, p2.r_2.e(secondary, null))
                return Unit
            }
            else -> return p1
        }
    }
}
