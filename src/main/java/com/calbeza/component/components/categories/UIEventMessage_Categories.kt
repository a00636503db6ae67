/*
 * Builds a categories event that may carry a selected position. Both message-type constructors
 * fill a fresh Bundle and then call dispatch, while the no-argument constructor does neither.
 */
package com.calbeza.component.components.categories

import android.os.Bundle
import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_Categories : UIEventMessage<Any> {
    constructor()
    constructor(messageType: UIEventMessageType): this(messageType, null)

    constructor(messageType: UIEventMessageType, selectedPosition: Int?)
          : super(messageType, Bundle(), true, false) {
        // The position is put into the Bundle before dispatch is called, so it is already in the
        // data object at that point.
        selectedPosition?.let { bundle.putInt(SELECTED_POSITION_KEY, it) }

       dispatch()
    }

    private val bundle get() = dataObject as Bundle
    /**
     * getInt returns 0 when the key is absent, so a message built without a position reads the
     * same as position 0.
     */
    val selectedPosition: Int get() = bundle.getInt(SELECTED_POSITION_KEY)

    companion object {
        const val SELECTED_POSITION_KEY = "SELECTED_POSITION_KEY"
    }
}
