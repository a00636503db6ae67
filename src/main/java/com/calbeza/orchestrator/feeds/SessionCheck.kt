/*
 * Requests a game session check from the gaming service and reports the result as a game session
 * UI event. sendRequestMessage sends REQUEST only when no hold-off exists for its string key, and
 * it sets that key first. performDownload's callback reports SUCCESS_ACK with the response bundle,
 * or FAILURE_NAK without one. Both sendSuccessEvent and sendFailureEvent clear the key. Success
 * raises GAME_SESSION_CHECK_API with the unwrapped data, and failure raises
 * NETWORK_REQUEST_FAILURE_GAMING_SESSION_CHECK_API.
 */
package com.calbeza.orchestrator.feeds

import android.os.Bundle
import com.calbeza.component.components.slots.SessionCheckData
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.component.uiEvents.UIEventMessage_GameSession
import com.calbeza.notabene.Parcel
import com.calbeza.notabene.Parcels
import com.calbeza.orchestrator.network.DownloadTask
import com.calbeza.orchestrator.services.ServiceMessageType
import kb.FeedDownloadCallback
import rb.RequestHoldOff
import ub.DownloadStatus
import com.calbeza.component.feeds.ErrorFeed
import com.calbeza.component.feeds.a_2

@Parcel
class SessionCheck: SessionCheckData() {
    object Messages {
        val REQUEST = ServiceMessageType.SERVICE_EVENT_GET_SESSION_CHECK_REQ
        val SUCCESS_ACK = ServiceMessageType.SERVICE_EVENT_GET_SESSION_CHECK_ACK
        val FAILURE_NAK = ServiceMessageType.SERVICE_EVENT_GET_SESSION_CHECK_NAK

        val SUCCESS_EVENT = UIEventMessageType.GAME_SESSION_CHECK_API
        /**
         * Raised by sendFailureEvent in place of SUCCESS_EVENT.
         */
        val NETWORK_REQUEST_FAILURE = UIEventMessageType.NETWORK_REQUEST_FAILURE_GAMING_SESSION_CHECK_API
    }

    companion object {
        fun performDownload(downloadStatus: DownloadStatus, bundle: Bundle) {
            DownloadTask.executeDownloadRequestGamingServices(
                Messages.REQUEST,
                DownloadCallback(downloadStatus),
                bundle)
        }

        private class DownloadCallback(val downloadStatus: DownloadStatus) : FeedDownloadCallback<SessionCheck, ErrorFeed>() {
            override fun onSuccess(response: SessionCheck) {
                downloadStatus.success(Messages.SUCCESS_ACK, response.asBundle())
            }

            override fun onFailure(feed: ErrorFeed?) {
                // No bundle is attached to the NAK here; the ErrorFeed is not passed on.
                downloadStatus.failure(Messages.FAILURE_NAK)
            }
        }

        fun sendRequestMessage() {
            val rb = RequestHoldOff.getInstance()
            if (!rb.isHeldOff(Messages.REQUEST.toString())) {
                rb.addInTransitHoldOff(Messages.REQUEST.toString())
                a_2.sendRequestMessage(Messages.REQUEST)
            }
        }

        fun sendSuccessEvent(dataBundle: Bundle) {
            RequestHoldOff.getInstance().removeHoldOff(Messages.REQUEST.toString()) //removing the hold off

            val sessionCheck = Parcels.unwrap<Any>(dataBundle.getParcelable("DataObject"))
            // The hard cast requires the "DataObject" entry to unwrap to SessionCheckData and
            // throws otherwise.
            UIEventMessage_GameSession(Messages.SUCCESS_EVENT, sessionCheck as SessionCheckData)
        }

        fun sendFailureEvent(bundle: Bundle?) {
            RequestHoldOff.getInstance().removeHoldOff(Messages.REQUEST.toString());
            // The bundle may be null; the safe cast below turns a null or non-SessionCheckData
            // result into null data instead of throwing.
            val sessionCheck = Parcels.unwrap<Any>(bundle?.getParcelable("DataObject"))
            UIEventMessage_GameSession(Messages.NETWORK_REQUEST_FAILURE, sessionCheck as? SessionCheckData)
        }
    }
}
