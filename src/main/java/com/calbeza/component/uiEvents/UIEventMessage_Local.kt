package com.calbeza.component.uiEvents

import com.calbeza.notabene.Parcel

/**
 * A message a receiver queues for itself; it is never posted on the bus.
 */
@Parcel
class UIEventMessage_Local<T> : UIEventMessage<T> {
    constructor() : super()
    constructor(messageType: UIEventMessageType, data: T) : super(messageType, data, false, false)
}
