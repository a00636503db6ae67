/*
 * Requests reality check details from the gaming service and turns the reply into a UI update.
 * sendRequestMessage sends REQUEST only when no hold-off is set for REQUEST's string key, and it
 * sets that key first. performDownload runs the download, and its callback reports SUCCESS_ACK
 * with the response bundle or FAILURE_NAK. sendSuccessEvent and sendFailureEvent both clear the
 * key, and the success path unwraps the bundle's data into a UI event.
 */
package com.calbeza.orchestrator.feeds

import android.os.Bundle
import com.calbeza.component.components.reality_check_dialog.RealityCheckData
import com.calbeza.component.components.reality_check_dialog.UIEventMessage_RealityCheckUpdate
import com.calbeza.component.uiEvents.UIEventMessageType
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
class RealityCheckDetails: RealityCheckData() {
    /**
     * Service message types for the request, its acknowledgement and its rejection, plus the UI
     * event type raised on success.
     */
    object Messages {
        val REQUEST = ServiceMessageType.SERVICE_EVENT_GET_REALITY_CHECK_DETAILS_REQ
        val SUCCESS_ACK = ServiceMessageType.SERVICE_EVENT_GET_REALITY_CHECK_DETAILS_ACK
        val FAILURE_NAK = ServiceMessageType.SERVICE_EVENT_GET_REALITY_CHECK_DETAILS_NAK

        val SUCCESS_EVENT = UIEventMessageType.REALITY_CHECK_DETAILS_API
    }

    companion object {
        fun performDownload(downloadStatus: DownloadStatus, bundle: Bundle) {
            DownloadTask.executeDownloadRequestGamingServices(
                Messages.REQUEST,
                DownloadCallback(downloadStatus),
                bundle)
        }

        /**
         * Turns the download result into a DownloadStatus report; a failure reports only
         * FAILURE_NAK and attaches no bundle.
         */
        private class DownloadCallback(val downloadStatus: DownloadStatus) : FeedDownloadCallback<RealityCheckDetails, ErrorFeed>() {
            override fun onSuccess(response: RealityCheckDetails) {
                downloadStatus.success(Messages.SUCCESS_ACK, response.asBundle())
            }

            override fun onFailure(feed: ErrorFeed?) {
                downloadStatus.failure(Messages.FAILURE_NAK)
            }
        }

        fun sendRequestMessage() {
            val rb = RequestHoldOff.getInstance()
            // The hold-off key is REQUEST.toString(), the same string that sendSuccessEvent and
            // sendFailureEvent remove, so these keys must stay identical.
            if (!rb.isHeldOff(Messages.REQUEST.toString())) {
                rb.addInTransitHoldOff(Messages.REQUEST.toString())
                a_2.sendRequestMessage(Messages.REQUEST)
            }
        }

        fun sendSuccessEvent(dataBundle: Bundle) {
            RequestHoldOff.getInstance().removeHoldOff(Messages.REQUEST.toString()) //removing the hold off

            // Expects the parcelable under "DataObject" to unwrap to RealityCheckData; the hard
            // cast below throws if it is null or of another type.
            val realityCheckDetails = Parcels.unwrap<Any>(dataBundle.getParcelable("DataObject"))
            UIEventMessage_RealityCheckUpdate(Messages.SUCCESS_EVENT, realityCheckDetails as RealityCheckData)
        }

        fun sendFailureEvent(dataBundle: Bundle) {
            RequestHoldOff.getInstance().removeHoldOff(Messages.REQUEST.toString())
        }
    }
}
