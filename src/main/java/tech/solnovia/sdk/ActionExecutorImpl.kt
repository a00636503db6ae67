/*
 * Runs each launched session in a background coroutine loop. Each pass executes due actions at the
 * current time, then sleeps until the session goes inactive.
 */
package tech.solnovia.sdk

import logging.Loggable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tech.solnovia.newCoroutineContext

internal class ActionExecutorImpl(private val currentTimeMillis: () -> Long) : ActionExecutor {
    /**
     * A supervisor job keeps one session's failure from cancelling other sessions' coroutines.
     */
    private val backgroundSupervisorJob = SupervisorJob()
    private val backgroundScope = CoroutineScope(newCoroutineContext("Background")
        .plus(backgroundSupervisorJob))

    override fun launch(session: Session) {
        logger.d { "Started job for session #${session.id}" }
        backgroundScope.launch {
            try {
                while (session.isActive()) {
                    logger.d { "Running actions of session #${session.id}" }
                    val idleInterval = session.actions.execute(currentTimeMillis())
                    // For example, a null result with a 30 s work period waits 30000 ms, while a
                    // result of 0 skips the delay and runs again at once.
                    val waitTime = idleInterval ?: session.workPeriod().inWholeMilliseconds
                    if (session.isActive() && waitTime > 0) {
                        logger.d {
                            "Waiting in job #${session.id} for ${waitTime/1000} secs"
                        }
                        delay(waitTime)
                    }
                }
            } catch (e: Throwable) {
                logger.d { "Runner failed for session #${session.id}" }
            } finally {
                logger.d { "Finished job for session #${session.id}" }
            }
        }
    }

    companion object : Loggable()
}
