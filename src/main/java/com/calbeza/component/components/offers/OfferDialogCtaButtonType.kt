package com.calbeza.component.components.offers

/**
 * The buttons of the pre-game offer dialog.
 */
enum class OfferDialogCtaButtonType {
    Claim,
    Continue,
    NotInterested,
}
