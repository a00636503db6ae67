package p7

import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

/**
 * The topic provider's message to the open topic (TOPIC_UPDATE with a TopicUpdate); posted when
 * made.
 */
@Parcel
class UIEventMessage<T> : com.calbeza.component.uiEvents.UIEventMessage<T> {
    constructor() : super()

    constructor(uiEventType: UIEventMessageType, dataObject: T) : super(uiEventType, dataObject)
}
