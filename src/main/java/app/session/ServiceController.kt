package app.session

open class ServiceController(
  val services: ServiceLocator,
  val sessionManager: () -> Any,
  val actionScheduler: ActionScheduler,
) {
  open fun stop() {
    (services as DefaultServiceLocator).outbox.stop()
  }

  /** Registers the send scheduler with the outbox, then starts it. */
  open fun registerScheduler() {
    // Throws ClassCastException unless services is a DefaultServiceLocator; stop() has the same
    // requirement.
    val locator = services as DefaultServiceLocator
    locator.outbox.registerScheduleSend { actionScheduler.scheduleSend() }
    locator.outbox.start()
  }
}
