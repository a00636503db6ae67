/*
 * Carries a game id as a transient UI event of type RECENTLY_PLAYED_ADD_GAME_ID.
 */
package com.calbeza.orchestrator.uiEvents

import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel
import v4.EventFlags

@Parcel
@EventFlags(isTransient = true)
class UIEventMessage_RecentlyPlayedAddGameId : UIEventMessage<Any> {
    constructor(): super()
    constructor(gameId: Int): super(UIEventMessageType.RECENTLY_PLAYED_ADD_GAME_ID, gameId)

    /**
     * Reads back the Int that the gameId constructor stored as the payload.
     */
    val gameId: Int get() = dataObject as Int
}
