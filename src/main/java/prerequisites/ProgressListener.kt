package prerequisites

interface ProgressListener {
    /**
     * A startup prerequisite has just been completed; ProgressSource.completed holds all so far.
     */
    fun preReqComplete()
}
