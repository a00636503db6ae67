/*
 * Sends a message's new status to the push messaging API as a form-encoded POST, with the message
 * id, status code and session token as URL variables.
 */
package com.calbeza.pushmessagemodule

import GalmeRio.ExpressionHelper
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.net.UrlVariables

class MessageStatusUpdater {
    fun updateMessageStatus(messageId: Int, status: Int, sessionToken: String) {
        val options = HttpClient.RequestOptions()
        options.method = HttpClient.Method.POST
        options.contentType = HttpClient.ContentType.FORM_ENCODED

        val vars = UrlVariables()
        vars.add("GI", messageId.toString())
        vars.add("ST", status.toString())
        vars.add("token", sessionToken)

        options.urlVariables = vars

        // A new HttpClient is created for each call, and the endpoint path is joined to the
        // current API base URL.
        ExpressionHelper.sendConcatenatedRequest(
            AppState.apiBaseUrl,
            "/pushmessagingapi/updatemessage",
            HttpClient(),
            options
        )
    }
}
