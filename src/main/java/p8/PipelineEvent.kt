package p8

import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

/**
 * A step of the app's start-up pipeline, told to the pages waiting on it; posted when made.
 */
@Parcel
class PipelineEvent<T> : com.calbeza.component.uiEvents.UIEventMessage<T> {
    constructor() : super()

    constructor(uiEventType: UIEventMessageType, dataObject: T) : super(uiEventType, dataObject)
}
