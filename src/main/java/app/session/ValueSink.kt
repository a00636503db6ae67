package app.session

import androidx.lifecycle.Observer
import app.overlay.StatusOverlay
import com.google.android.gms.tasks.OnFailureListener
import java.util.Collections
import kotlinx.coroutines.CancellableContinuation
import kotlinx.datetime.TimeZone

/**
 * Wraps a target whose kind depends on the constructor used: a list filled by [add] and [addAll],
 * the system time zone, an overlay whose text follows observed values, or a continuation
 * resumed with an empty list on failure.
 */
class ValueSink(private val target: Any) :
    Observer<Any?>,
    OnFailureListener {

    /**
     * This form wraps the system time zone, so add, addAll, onChanged and onFailure all fail their
     * casts.
     */
    constructor() : this(TimeZone.currentSystemDefault())

    /**
     * The capacity only presizes the list; it starts empty and can grow past it.
     */
    constructor(capacity: Int) : this(ArrayList<Any?>(capacity))

    fun add(element: Any?) {
        (target as ArrayList<Any?>).add(element)
    }

    @Suppress("CyclomaticComplexMethod")
    fun addAll(values: Any?) {
        // A null argument adds nothing and is not an error.
        if (values == null) {
            return
        }
        val metadata = target as ArrayList<Any?>
        when (values) {
            is Array<*> -> {
                if (values.isNotEmpty()) {
                    // Grows once for the whole array, so the list does not resize once per
                    // element.
                    metadata.ensureCapacity(metadata.size + values.size)
                    @Suppress("SpreadOperator")
                    Collections.addAll(metadata, *values)
                }
            }
            is Collection<*> -> {
                // This must come before Iterable, which every Collection also is, so collections
                // take the bulk add.
                metadata.addAll(values)
            }
            is Iterable<*> -> {
                for (value in values) metadata.add(value)
            }
            is Iterator<*> -> {
                while (values.hasNext()) {
                    metadata.add(values.next())
                }
            }
            else -> {
                // Other types, such as a Map or a Sequence, are rejected rather than added as one
                // element.
                throw UnsupportedOperationException(
                    "Don't know how to spread ${values.javaClass}",
                )
            }
        }
    }

    override fun onChanged(it: Any?) {
        val sequence = it as CharSequence?
        val overlay = target as StatusOverlay
        val handler = overlay.handler
        val updateInfoRunnable = overlay.updateInfoRunnable
        // Removing the pending runnable first restarts the 2000 ms delay on each value instead of
        // queuing more callbacks.
        handler.removeCallbacks(updateInfoRunnable)
        overlay.infoView?.text = sequence
        overlay.handler.postDelayed(updateInfoRunnable, 2000L)
    }

    /**
     * The exception is dropped and the continuation resumes with an empty list.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(it: Exception) {
        (target as CancellableContinuation<List<Any?>>).resumeWith(Result.success(emptyList()))
    }
}
