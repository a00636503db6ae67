/*
 * Carries a GamesViewType through a Bundle: makeBundle stores it as a Serializable under TYPE_KEY,
 * and type reads it back and casts it.
 */
package com.calbeza.component.components.casino.prefs

import android.os.Bundle
import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_ToggleGamesViewType : UIEventMessage<Any> {
    constructor()
    constructor(messageType: UIEventMessageType, type: GamesViewType) : super(messageType, makeBundle(type))

    /**
     * If the data object is not a Bundle or lacks the key, the null result fails the cast to the
     * non-null type.
     */
    val type: GamesViewType get() = (_dataObject as? Bundle)?.get(TYPE_KEY) as GamesViewType

    companion object {
        fun makeBundle(type: GamesViewType): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(TYPE_KEY, type)
            return bundle
        }

        const val TYPE_KEY = "GAMES_VIEW_TYPE"
    }
}
