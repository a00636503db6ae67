/*
 * Adapts the platform MeasurementManager's callback-style calls into suspending functions. Each
 * call that reaches the manager suspends in suspendCancellableCoroutine and passes a new
 * MessageHandlerAdapter where the platform takes its executor. It also wraps the continuation in
 * an OutcomeReceiverAdapter, which is the receiver the platform calls back, so the caller resumes
 * only through that receiver.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import app.outcome.OutcomeReceiverAdapter
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementApi {

    /**
     * NewApi is suppressed, so nothing here checks the API level; callers must only create this
     * class where MeasurementManager exists.
     */
    @SuppressLint("NewApi", "ClassVerificationFailure")
    class PlatformMeasurementApi(context: Context) : MeasurementApi() {

        @JvmField
        val measurementManager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

        suspend fun deleteRegistrations(request: DeletionRequest) {
            suspendCancellableCoroutine<Unit> {
                DeletionRequestCompat.create()
                // This call always fails.
                throw NullPointerException()
            }
        }

        /**
         * The Int returned is whatever value the receiver resumes the continuation with.
         */
        suspend fun getMeasurementApiStatus(): Int =
            suspendCancellableCoroutine { continuation ->
                measurementManager.getMeasurementApiStatus(
                    MessageHandlerAdapter(),
                    OutcomeReceiverAdapter(continuation)
                )
            }

        suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {
            // The resumed value is typed Any and discarded, so returning only signals that the
            // platform answered.
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerSource(
                    attributionSource,
                    inputEvent,
                    MessageHandlerAdapter(),
                    OutcomeReceiverAdapter(continuation)
                )
            }
        }

        suspend fun registerTrigger(trigger: Uri) {
            // As in registerSource, the outcome value is dropped and the caller just waits for the
            // resume.
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerTrigger(
                    trigger,
                    MessageHandlerAdapter(),
                    OutcomeReceiverAdapter(continuation)
                )
            }
        }

        suspend fun registerWebSource(request: WebSourceRegistration) {
            suspendCancellableCoroutine<Unit> {
                WebSourceRequestCompat.create()
                // This call always fails.
                throw NullPointerException()
            }
        }

        suspend fun registerWebTrigger(request: WebTriggerRegistration) {
            suspendCancellableCoroutine<Unit> {
                com.google.android.material.search.a_2.a()
                // This call always fails.
                throw NullPointerException()
            }
        }

    }
}
