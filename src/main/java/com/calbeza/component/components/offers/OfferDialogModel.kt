package com.calbeza.component.components.offers

import android.os.Bundle
import com.calbeza.component.providers.StackingDialogModel
import com.google.gson.Gson
import j8.EligibleGame
import l8.DialogModel
import x6.OfferDialogCta
import x6.OfferDialogData

/**
 * The offer dialog's view of its offer, read from the stacking dialog model's dialog data, where
 * create put the offer as JSON.
 */
class OfferDialogModel(dialogData: Bundle?) {
    private val offer: OfferDialogData =
        dialogData?.getString(OFFER_DIALOG_DATA_KEY)?.let { Gson().fromJson(it, OfferDialogData::class.java) }
            ?: OfferDialogData()

    fun getImagePath(): String? = offer.imagePath
    fun getTitle(): String? = offer.title
    fun getDescription(): String? = offer.description
    fun getCTADictionaryList(): List<OfferDialogCta> = offer.ctaList
    fun getClaimOfferButtonText(): String? = offer.claimOfferButtonText
    fun getContinueOfferButtonText(): String? = offer.continueOfferButtonText
    fun getNotInterestedOfferButtonText(): String? = offer.notInterestedOfferButtonText
    fun getTermsConditionsTitle(): String? = offer.termsConditionsTitle
    fun getTermsConditionsList(): List<String> = offer.termsConditionsList
    fun getEligibleGames(): List<EligibleGame> = offer.eligibleGames
    fun getEligibleGamesTitle(): String? = offer.eligibleGamesTitle
    fun getViewAllTitle(): String? = offer.viewAllTitle
    fun getOfferClaimedText(): String? = offer.offerClaimedText
    fun getOfferDictionary(): OfferDialogData = offer

    companion object {
        private const val OFFER_DIALOG_DATA_KEY = "OFFER_DIALOG_DATA"

        fun create(tag: String, dialogData: OfferDialogData): DialogModel =
            StackingDialogModel.create(tag)
                .withDialogData(Bundle().apply { putString(OFFER_DIALOG_DATA_KEY, Gson().toJson(dialogData)) })
    }
}
