package com.calbeza.component.components.reality_check_dialog

import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel
import j8.BaseData

/**
 * A reality check feed that arrived (details or win/loss); posted when built.
 */
@Parcel
class UIEventMessage_RealityCheckUpdate : UIEventMessage<BaseData> {
    constructor() : super()
    constructor(messageType: UIEventMessageType, data: BaseData) : super(messageType, data)
}
