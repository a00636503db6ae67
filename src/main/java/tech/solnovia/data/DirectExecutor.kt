package tech.solnovia.data

import java.util.concurrent.Executor

// Runs each task immediately on the calling thread.
private object DirectExecutor : Executor {
    /**
     * Returns only after the task ends; its exceptions reach the caller.
     */
    override fun execute(runnable: Runnable) = runnable.run()
}
