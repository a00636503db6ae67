package prerequisites

interface ProgressListener {
    /**
     * A startup prerequisite has just been completed; Telemetry.completed holds all so far.
     */
    fun preReqComplete()
}
