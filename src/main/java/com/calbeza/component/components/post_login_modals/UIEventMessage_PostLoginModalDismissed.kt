/*
 * Signals POSTLOGIN_MODAL_DISMISSED with an optional Bundle payload. instantiate stores the
 * members-redirect flag in that Bundle, and isRedirectingToMembers reads it back.
 */
package com.calbeza.component.components.post_login_modals

import android.os.Bundle
import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_PostLoginModalDismissed : UIEventMessage<Any> {

    constructor(bundle: Bundle? = null)
    : super(UIEventMessageType.POSTLOGIN_MODAL_DISMISSED, bundle)

    val isRedirectingToMembers: Boolean
        get() {
            // This needs a Bundle payload, such as the one instantiate builds.
            val bundle = this.dataObject as Bundle
            // Bundle.getBoolean returns false when the key is missing.
            return bundle.getBoolean("IS_REDIRECTING_TO_MEMBERS")
        }

    companion object {
        fun instantiate(isRedirectingToMembers : Boolean) : UIEventMessage_PostLoginModalDismissed {
            val bundle = Bundle()
            // This key must match the one that isRedirectingToMembers reads.
            bundle.putBoolean("IS_REDIRECTING_TO_MEMBERS", isRedirectingToMembers)
            return UIEventMessage_PostLoginModalDismissed(bundle)
        }
    }
}
