/*
 * Runs one of two one-shot actions chosen by mode. Mode 0 is built from a LifecycleBinding: it
 * passes the binding's observer to androidx.lifecycle.A_2.i.f.c and then nulls the field, so a
 * second run does nothing. Mode 1 is built with an arity and receives its subject in create or
 * invoke. It calls blwoharemnnhlolkcakxxbc.czzfcwttcyccppjgkgrwxfbdhziy on that subject with true,
 * false, false and 14. Neither path tests for the suspended marker; both return Unit.a after one
 * pass.
 */
package app.session;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import tech.solnovia.sdk.LifecycleCallbackObserver;
import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc;

public final class LifecycleUnsubscribeCoroutine extends V2.i_2 implements Function2 {
    public final int mode;
    public Object subject;

    public LifecycleUnsubscribeCoroutine(LifecycleBinding binding, T2.b_2 continuation) {
        super(2, continuation);
        this.mode = 0;
        this.subject = binding;
    }

    /**
     * Leaves subject null until create or invoke assigns the object that invokeSuspend will cast.
     */
    public LifecycleUnsubscribeCoroutine(final int arity, final T2.b_2 continuation) {
        super(arity, continuation);
        this.mode = 1;
    }

    @Override
    public final T2.b_2 create(Object obj, T2.b_2 continuation) {
        switch (this.mode) {
            case 0:
                // Mode 0 copies the binding and ignores obj; mode 1 uses obj as the new subject.
                return new LifecycleUnsubscribeCoroutine((LifecycleBinding) this.subject, continuation);
            default:
                final LifecycleUnsubscribeCoroutine coroutine = new LifecycleUnsubscribeCoroutine(2, continuation);
                coroutine.subject = obj;
                return coroutine;
        }
    }

    @Override
    public final Object invoke(Object collector, Object continuationArg) {
        switch (this.mode) {
            case 0: {
                T2.b_2 continuation = (T2.b_2) continuationArg;

                // Mode 0 ignores the collector argument and reuses this instance's binding.
                return new LifecycleUnsubscribeCoroutine((LifecycleBinding) this.subject, continuation).invokeSuspend(Unit.a);
            }
            default: {
                blwoharemnnhlolkcakxxbc session = (blwoharemnnhlolkcakxxbc) collector;
                T2.b_2 continuation = (T2.b_2) continuationArg;
                LifecycleUnsubscribeCoroutine coroutine = new LifecycleUnsubscribeCoroutine(2, continuation);
                coroutine.subject = session;
                return coroutine.invokeSuspend(Unit.a);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        U2.a_2 suspended = U2.a_2.COROUTINE_SUSPENDED;
        switch (this.mode) {
            case 0:
                Q2.p_2.b(result);
                LifecycleBinding binding = (LifecycleBinding) this.subject;
                LifecycleCallbackObserver observer = binding.observer;
                // A null observer skips the call, which is what makes a repeat run a no-op once
                // the field has been cleared.
                if (observer != null) {
                    androidx.lifecycle.A_2 lifecycleOwner = androidx.lifecycle.A_2.i;
                    androidx.lifecycle.A_2.i.f.c(observer);
                    binding.observer = null;
                }
                return Unit.a;

            default:
                Q2.p_2.b(result);
                blwoharemnnhlolkcakxxbc.czzfcwttcyccppjgkgrwxfbdhziy((blwoharemnnhlolkcakxxbc) this.subject, true, false,
                        false, 14);
                return Unit.a;
        }
    }
}
