package d8

import android.webkit.JavascriptInterface
import com.calbeza.component.components.webviews.base.WebViewResult
import com.calbeza.component.components.webviews.uiEvents.UIEventMessage_FinishWebView
import org.json.JSONException
import org.json.JSONObject

/**
 * The members pages' bridge: a page that is done posts {"result": <WebViewResult name>, "url": ...},
 * which becomes a finish message for the members page. Other messages are not the members page's
 * and are left alone.
 */
class MembersJavaScriptInterface : JavaScriptInterface() {

    @JavascriptInterface
    override fun postMessage(message: String) {
        val json = try {
            JSONObject(message)
        } catch (e: JSONException) {
            return
        }
        val result = WebViewResult.entries.firstOrNull { it.name == json.optString(RESULT) } ?: return
        val url = if (json.has(URL)) json.getString(URL) else null
        UIEventMessage_FinishWebView<Any>(result, url)
    }

    private companion object {
        const val RESULT = "result"
        const val URL = "url"
    }
}
