package app.session

object TimeSupplier : Function0<Any?> {
    /**
     * Returns wall-clock milliseconds as Any?, so callers must cast to Long.
     */
    override fun invoke(): Any? = System.currentTimeMillis()
}
