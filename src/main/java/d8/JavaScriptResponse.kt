package d8

import org.json.JSONObject

/**
 * An answer to a web page's request, sent to the page as a message.
 */
class JavaScriptResponse(private val response: JSONObject) {

    /**
     * The script that posts the answer to the page's window.
     */
    fun getAsEvaluateJavaScriptString(): String = "window.postMessage($response, '*');"
}
