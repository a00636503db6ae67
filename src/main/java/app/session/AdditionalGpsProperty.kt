package app.session

import kotlin.jvm.internal.FunctionReferenceImpl
import tech.solnovia.sdk.VerificationSession

/** Function reference to `VerificationSession.additionalGps()`: atomically takes the stored set and leaves an empty one in its place. */
object AdditionalGpsProperty : FunctionReferenceImpl(1, VerificationSession::class.java, "additionalGps", "additionalGps()Ljava/util/Set;", 0), Function1<Any?, Any?> {
    override fun invoke(receiver: Any?): Any? {
        val session = receiver as VerificationSession
        while (true) {
            val current = session.additionalGpsStore.reference.get() as Set<*>?
            val reference = session.additionalGpsStore.reference
            var witness: Any?
            while (true) {
                // Replaces the set with an empty one only if the store still holds current; on
                // success the caller receives current as the taken set.
                if (reference.compareAndSet(current, emptySet<Any>())) {
                    witness = current
                } else {
                    // The swap failed without the value changing: try again.
                    if (reference.get() === current) continue
                    witness = session.additionalGpsStore.reference.get()
                }
                break
            }
            // A different witness means another writer replaced the set after it was read, so the
            // outer loop rereads and tries again.
            if (current === witness) return current
        }
    }
}
