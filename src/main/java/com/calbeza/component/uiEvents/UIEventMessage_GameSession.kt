package com.calbeza.component.uiEvents

import com.calbeza.component.components.slots.SessionCheckData
import com.calbeza.notabene.Parcel

/**
 * The outcome of a game session check: the session check feed, or null when the check failed
 * without one. Posted when built.
 */
@Parcel
class UIEventMessage_GameSession : UIEventMessage<SessionCheckData?> {
    constructor() : super()
    constructor(messageType: UIEventMessageType, data: SessionCheckData?) : super(messageType, data)
}
