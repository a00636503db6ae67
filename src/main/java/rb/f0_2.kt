package rb

/**
 * The pipeline status: whether the app's start-up pipeline has completed.
 */
class f0_2 {
    @Volatile
    var completed = false
}
