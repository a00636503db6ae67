/*
 * Runs suspend work as children of a SupervisorJob-backed scope kept in a swappable Holder, so one
 * failing child does not cancel its siblings. cancelAll installs a fresh Holder and cancels the
 * old job, which stops everything launched earlier while later calls use the new scope.
 * executeInScope waits for its child and rethrows its failure, and periodic operations relaunch
 * themselves in the scope they started in.
 */
package tech.solnovia.sdk

import logging.Loggable

import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import tech.solnovia.AtomicReference
import tech.solnovia.freeze
import tech.solnovia.newCoroutineContext


class Scheduler(name: String, val silent: Boolean = false) {

    companion object : Loggable() {
        private fun newSupervisor(
            coroutineContext: CoroutineDispatcher
        ): Holder {
            val supervisorJob = SupervisorJob()
            return Holder(
                supervisorJob,
                CoroutineScope(coroutineContext + supervisorJob)
            ).freeze()
        }
    }

    private val coroutineContext = newCoroutineContext("xpoint-$name-thread")

    class Holder(
        val supervisorJob: CompletableJob,
        val coroutineScope: CoroutineScope
    )

    private val holderRef = AtomicReference(newSupervisor(coroutineContext))
    private val defaultHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.e(exception) { "Unhandled exception" }
        }
    }

    fun cancelAll() {
        // The new Holder is stored before the old job is cancelled, so callers reading scope
        // afterwards get a live scope; the lock serializes concurrent cancelAll calls.
        synchronized(this) {
            val old = holderRef.value
            holderRef.value = newSupervisor(coroutineContext)
            old.supervisorJob.cancel()
        }
    }

    /**
     * The handler captures a child's failure instead of logging it, and join returns once the
     * child completes, so the caller sees that exception rethrown; a null result makes
     * requireNotNull throw IllegalArgumentException.
     */
    suspend fun <T> executeInScope(operation: suspend CoroutineScope.() -> T): T {
        val exceptionRef = AtomicReference<Throwable?>(null)
        val resRef = AtomicReference<T?>(null)
        scope.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exceptionRef.value = exception.freeze()
            }
        }) {
            resRef.value = operation().freeze()
        }.join()
        exceptionRef.value?.let { throw it }
        return requireNotNull(resRef.value)
    }

    private val scope get() = holderRef.value.coroutineScope

    fun launch(operation: suspend CoroutineScope.() -> Unit) {
        scope.launch(defaultHandler) {
            operation()
        }
    }

    // Runs the operation once, waits for the period and then relaunches itself in the given scope.
    private suspend fun doPeriodicOperationAndReschedule(
        operationName: String,
        operation: suspend () -> Unit,
        periodInMillis: Long,
        scope: CoroutineScope
    ) {
        try {
            operation()
        } catch (e: Exception) {
            if (e !is CancellationException && !silent) {
                logger.e(e) { "Periodic operation $operationName failed" }
            }
        }
        // Only Exception subclasses are caught. If the scope was cancelled, delay throws
        // CancellationException and the chain ends; each round runs in a fresh coroutine.
        delay(periodInMillis)
        scope.launch(defaultHandler) {
            doPeriodicOperationAndReschedule(operationName, operation, periodInMillis, scope)
        }
    }

    fun startPeriodicOperation(operationName: String, periodInMillis: Long, operation: suspend () -> Unit) {
        // Captured once so every later round is launched in this scope, even after cancelAll has
        // swapped in a new one; cancelling it stops the chain.
        val scope = scope
        scope.launch(defaultHandler) {
            doPeriodicOperationAndReschedule(operationName, operation, periodInMillis, scope)
        }
    }
}
