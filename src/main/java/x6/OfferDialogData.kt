package x6

import j8.EligibleGame

/**
 * What the pre-game offer dialog shows for one offer: its image, texts, calls to action (the
 * CTA list, or the claim / continue / not-interested texts of the offers go-service), terms and
 * conditions and the games the offer is for.
 */
class OfferDialogData {
    var offerId: String? = null
    var imagePath: String? = null
    var title: String? = null
    var description: String? = null
    var ctaList: List<OfferDialogCta> = emptyList()
    var claimOfferButtonText: String? = null
    var continueOfferButtonText: String? = null
    var notInterestedOfferButtonText: String? = null
    var termsConditionsTitle: String? = null
    var termsConditionsList: List<String> = emptyList()
    var eligibleGames: List<EligibleGame> = emptyList()
    var eligibleGamesTitle: String? = null
    var viewAllTitle: String? = null
    var offerClaimedText: String? = null
}
