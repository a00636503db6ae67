package x6

import android.widget.ImageView
import coil.load
import com.calbeza.component.AppDepComponent
import com.calbeza.component.analytics.AnalyticsTags
import com.calbeza.component.components.offers.OfferDialogCtaButtonType
import com.calbeza.component.components.offers.OfferDialogUiUpdate
import com.calbeza.component.uiEvents.UIEventMessageType

/**
 * The pre-game offer dialog module: keeps the dialog's state across its recreation and answers
 * its taps by telling the dialog what to do next (OFFER_DIALOG_PROVIDER_UPDATED messages).
 */
class OfferDialogProvider : s4.BaseComponentModule() {
    var isTermsConditionsVisible = false
    var isGlobalLoading = false
    var isOfferClaimed = false

    fun loadImage(url: String?, placeholderRes: Int, imageView: ImageView) {
        imageView.load(url) { placeholder(placeholderRes) }
    }

    /**
     * The terms, one to a line.
     */
    fun processTermsConditionsList(termsConditionsList: List<String>?): String =
        termsConditionsList.orEmpty().joinToString("\n")

    /**
     * The attributes the dialog's screen is tagged with; the dialog adds the game's token.
     */
    fun getAnalyticsAttributes(): MutableMap<String, String> = HashMap()

    fun tagTermsConditionsTapped(showTandCInAnalytics: Boolean) {
        if (showTandCInAnalytics) {
            AppDepComponent.getComponentDep().analyticsHandler.tagEvent(AnalyticsTags.Events.TERMS_CONDITIONS_TAPPED.tag)
        }
    }

    /**
     * Claiming an offer for several games shows the claimed state with the games to choose from;
     * any other call to action closes the dialog.
     */
    fun onCtaPerformed(ctaButtonType: OfferDialogCtaButtonType?, offer: OfferDialogData?) {
        if (ctaButtonType == OfferDialogCtaButtonType.Claim && offer != null && offer.eligibleGames.size > 1) {
            isOfferClaimed = true
            update(OfferDialogUiUpdate.Event.ON_OFFER_WITH_MULTIPLE_GAMES_CLAIMED)
        } else {
            isOfferClaimed = ctaButtonType == OfferDialogCtaButtonType.Claim
            update(OfferDialogUiUpdate.Event.CLOSE)
        }
    }

    fun onGamePodClicked(gamePlayToken: String?) {
        update(OfferDialogUiUpdate.Event.CLOSE)
    }

    fun onTextViewAllClicked() {
        update(OfferDialogUiUpdate.Event.CLOSE)
    }

    fun onCloseTapped() {
        update(OfferDialogUiUpdate.Event.CLOSE)
    }

    fun onResume(isOrientationChanged: Boolean) {}

    fun onPause() {}

    /**
     * The dialog is gone: the next one starts collapsed, unclaimed and not loading.
     */
    fun onCloseDialogComplete() {
        isTermsConditionsVisible = false
        isGlobalLoading = false
        isOfferClaimed = false
    }

    private fun update(event: OfferDialogUiUpdate.Event) {
        UIEventMessage(UIEventMessageType.OFFER_DIALOG_PROVIDER_UPDATED, OfferDialogUiUpdate(event, null))
    }

    override fun isShutdownRequired() = true

    override fun shutdownProcess() {
        onCloseDialogComplete()
    }

    override fun reInitialise() {}
}
