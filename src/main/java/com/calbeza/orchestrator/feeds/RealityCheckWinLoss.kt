/*
 * Requests reality check win/loss data from the gaming service and turns the reply into a UI
 * update or error handling. sendRequestMessage sends REQUEST only when no hold-off is set for its
 * string key, and it sets that key first. performDownload runs the download, and its callback
 * reports SUCCESS_ACK with the response bundle or FAILURE_NAK with the error feed's bundle.
 * sendSuccessEvent and sendFailureEvent both clear the key; the success path raises a UI event and
 * the failure path hands the bundle to the error handler.
 */
package com.calbeza.orchestrator.feeds

import android.os.Bundle
import com.calbeza.component.components.reality_check_dialog.RealityCheckWinLossData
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
class RealityCheckWinLoss: RealityCheckWinLossData() {
    object Messages {
        val REQUEST = ServiceMessageType.SERVICE_EVENT_GET_REALITY_CHECK_WIN_LOSS_REQ
        val SUCCESS_ACK = ServiceMessageType.SERVICE_EVENT_GET_REALITY_CHECK_WIN_LOSS_ACK
        val FAILURE_NAK = ServiceMessageType.SERVICE_EVENT_GET_REALITY_CHECK_WIN_LOSS_NAK

        val SUCCESS_EVENT = UIEventMessageType.REALITY_CHECK_WIN_LOSS_API
    }

    companion object {
        fun performDownload(downloadStatus: DownloadStatus, bundle: Bundle) {
            DownloadTask.executeDownloadRequestGamingServices(
                Messages.REQUEST,
                DownloadCallback(downloadStatus),
                bundle)
        }

        private class DownloadCallback(val downloadStatus: DownloadStatus) : FeedDownloadCallback<RealityCheckWinLoss, ErrorFeed>() {
            override fun onSuccess(response: RealityCheckWinLoss) {
                downloadStatus.success(Messages.SUCCESS_ACK, response.asBundle())
            }

            override fun onFailure(feed: ErrorFeed?) {
                // A null ErrorFeed gives a null bundle, so the NAK then carries no error details.
                downloadStatus.failure(Messages.FAILURE_NAK, feed?.asBundle())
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
            // The "DataObject" entry must unwrap to RealityCheckWinLossData; the hard cast throws
            // otherwise.
            val realityCheckWinLoss = Parcels.unwrap<Any>(dataBundle.getParcelable("DataObject"))
            UIEventMessage_RealityCheckUpdate(Messages.SUCCESS_EVENT, realityCheckWinLoss as RealityCheckWinLossData)
        }

        fun sendFailureEvent(dataBundle: Bundle) {
            RequestHoldOff.getInstance().removeHoldOff(Messages.REQUEST.toString())
            // Runs after the hold-off is cleared and passes the failure bundle to the shared error
            // handler, with null as the second argument.
            ab.FeedRequestErrorHandler.handleRequestError(dataBundle, null)
        }
    }
}
