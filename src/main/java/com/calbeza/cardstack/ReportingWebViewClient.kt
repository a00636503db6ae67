/*
 * Extends the web page client so that load errors and HTTP errors are each logged through the app
 * logger, but only while that error type's flag is on. onStemUpdated sets the flags from config
 * updates, turning one on only when its attribute string contains the current session token. Both
 * error callbacks then always pass through to the base client, and shouldInterceptRequest only
 * delegates.
 */
package com.calbeza.cardstack

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.WebPageClient
import com.calbeza.gen6.ui.WebPageListener

import app.config.ConfigUpdateListener

class ReportingWebViewClient(
    delegate: WebPageListener,
) : WebPageClient(delegate), ConfigUpdateListener {

    /**
     * Both flags stay false until an update carries the matching attribute, so nothing is reported
     * before then.
     */
    private var reportLoadErrors = false
    private var reportHttpErrors = false

    override fun onStemUpdated(stem: Stem, updateData: AttributeStore) {
        with(AttributeKey) {
            updateData.getString(webviewLoadErrorReporting())?.let {
                // The flag becomes false when there is no session token or the value lacks it. For
                // example, the value "abc,xyz" with the token "xyz" turns it on. If the update
                // lacks this attribute, the flag is left unchanged.
                reportLoadErrors = AppState.sessionToken?.let { token -> it.contains(token) } == true
            }
            updateData.getString(webviewHttpErrorReporting())?.let {
                reportHttpErrors = AppState.sessionToken?.let { token -> it.contains(token) } == true
            }
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        if (reportLoadErrors) {
            // Missing view, request or error details are logged as fixed placeholder text rather
            // than being dropped.
            AppState.logger.error(
                "Webview Load Error",
                mapOf(
                    "Webview Title: " to (view?.title ?: "No Webview Title Set"),
                    "Request: " to (request?.url ?: "No request URL set").toString(),
                    "Error Code: " to (error?.errorCode?.toString() ?: "No error code set"),
                    "Error Desc: " to (error?.description ?: "No error description set").toString(),
                )
            )
        }

        // Runs whether or not reporting is on, so the base handling is kept.
        super.onReceivedError(view, request, error)
    }


    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }


    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        if (reportHttpErrors) {
            AppState.logger.error(
                "Webview HTTP Error",
                mapOf(
                    "Webview Title: " to (view?.title ?: "No Webview Title Set"),
                    "Request: " to (request?.url ?: "No request URL set").toString(),
                    "Status Code: " to (errorResponse?.statusCode?.toString()
                        ?: "No status code set"),
                    "Error Desc: " to (errorResponse?.reasonPhrase ?: "No error description set"),
                )
            )
        }

        super.onReceivedHttpError(view, request, errorResponse)
    }
}
