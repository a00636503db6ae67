package com.calbeza.orchestrator.network

import android.os.Bundle
import com.calbeza.orchestrator.services.ServiceMessageType
import com.google.gson.Gson
import kb.FeedDownloadCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Downloads the feeds of the gaming services. The request's address comes in its Bundle under
 * URL_KEY; the answer is parsed with Gson into the callback's feed type, or its error feed type
 * when the request fails.
 */
object DownloadTask {
    const val URL_KEY = "URL"

    private val client = OkHttpClient()
    private val gson = Gson()

    @JvmStatic
    fun <R, E> executeDownloadRequestGamingServices(type: ServiceMessageType, callback: FeedDownloadCallback<R, E>, bundle: Bundle) {
        val url = bundle.getString(URL_KEY)
        if (url == null) {
            callback.onFailure(null)
            return
        }
        val (feedType, errorType) = feedTypes(callback)
        val request = Request.Builder().url(url).tag(ServiceMessageType::class.java, type).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(null)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val body = it.body?.string()
                    if (it.isSuccessful && body != null) {
                        val feed: R? = runCatching { gson.fromJson<R>(body, feedType) }.getOrNull()
                        if (feed != null) callback.onSuccess(feed) else callback.onFailure(null)
                    } else {
                        val errorFeed: E? = body?.let { text -> runCatching { gson.fromJson<E>(text, errorType) }.getOrNull() }
                        callback.onFailure(errorFeed)
                    }
                }
            }
        })
    }

    /**
     * The R and E the callback's class gives kb.FeedDownloadCallback.
     */
    private fun feedTypes(callback: FeedDownloadCallback<*, *>): Pair<Type, Type> {
        var type: Type? = callback.javaClass.genericSuperclass
        while (type !is ParameterizedType || type.rawType != FeedDownloadCallback::class.java) {
            type = ((type as? ParameterizedType)?.rawType as? Class<*> ?: type as Class<*>).genericSuperclass
        }
        return type.actualTypeArguments[0] to type.actualTypeArguments[1]
    }
}
