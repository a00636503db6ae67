package rb

/**
 * The pipeline status: whether the app's start-up pipeline has completed.
 */
class PipelineStatusProvider {
    @Volatile
    var completed = false
}
