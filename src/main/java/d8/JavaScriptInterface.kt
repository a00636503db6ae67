package d8

/**
 * The bridge a component web page posts its messages to, added to the web view under NAME (the
 * name the app's own pages post to).
 */
abstract class JavaScriptInterface {
    abstract fun postMessage(message: String)

    companion object {
        const val NAME = "androidMessageHandlers"
    }
}
