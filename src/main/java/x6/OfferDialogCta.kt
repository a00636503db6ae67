package x6

import com.calbeza.component.components.offers.OfferDialogCtaButtonType
import com.calbeza.notabene.Parcel

/**
 * A call to action of the offer dialog: the button's text and what pressing it does.
 */
@Parcel
open class OfferDialogCta {
    var text: String? = null
    var ctaButtonType: OfferDialogCtaButtonType? = null
}
