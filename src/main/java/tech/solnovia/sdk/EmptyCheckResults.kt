package tech.solnovia.sdk

/**
 * The result a session holds before its first check.
 */
val emptyCheckResult: CheckResult = CheckResult(status = CheckResponseStatus.IDLE)

/**
 * The result a session holds while a check is running.
 */
val waitingEmptyCheckResult: CheckResult = CheckResult(status = CheckResponseStatus.WAITING)
