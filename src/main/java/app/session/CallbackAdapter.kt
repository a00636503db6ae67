/*
 * Adapts one target object to several callback interfaces, and kind chooses the collect path; the
 * one-argument constructor uses kind 3 for a function target that onSuccess invokes.
 */
package app.session

import androidx.lifecycle.Observer
import com.google.android.gms.tasks.OnSuccessListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CallbackAdapter(val target: Any?, val kind: Int) :
    Flow<Any?>, Observer<Boolean>, OnSuccessListener<Any?>, t4.b_2.c_2<Any?> {

    constructor(function: Function1<Any?, *>) : this(function, 3)

    override fun a(o: Any?): Iterable<t3.e_2> {
        // Each supertype's descriptor is replaced by the target's result when that result is
        // non-null; supertypes whose descriptor is missing or of another type are dropped.
        return (o as t3.e_2).k().h().map { supertype: j4.E_2 ->
            (supertype.K0().p()?.a() as? t3.e_2)
                ?.let { descriptor -> (this.target as s3.j_2).f(descriptor) ?: descriptor }
        }.filterNotNull()
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            // Kind 0 wraps the collector before delegating; every other kind forwards through
            // ForwardingCollector.
            0 -> (this.target as B4.Q_2<Any?>).collect(B4.s_2(collector, 1))
            // never returns normally
            else -> (this.target as B4.H_2<Any?>).collect(ForwardingCollector(collector))
        }
    }

    override fun onChanged(value: Boolean) {
        if (value) {
            val fragment = this.target as m.e_2
            if (fragment.g()) {
                fragment.i()
            } else {
                val model = fragment.b
                var text = model.i
                if (text == null) {
                    // A null text becomes empty when model.d is set, so the string resource is
                    // used only when both are null.
                    text = if (model.d != null) "" else null
                }
                fragment.j(13, text ?: fragment.getString(2131820631))
                fragment.e(2)
            }
            // Runs after either branch whenever the value is true.
            fragment.b.g(false)
        }
    }

    override fun onSuccess(o: Any?) {
        (this.target as Function1<Any?, *>).invoke(o)
    }
}
