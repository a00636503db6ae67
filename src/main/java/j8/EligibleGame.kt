package j8

import com.calbeza.notabene.Parcel

/**
 * A game an offer can be played on: its token and the image shown for it.
 */
@Parcel
open class EligibleGame {
    var gameToken: String? = null
    var eligibleImagePath: String? = null
}
