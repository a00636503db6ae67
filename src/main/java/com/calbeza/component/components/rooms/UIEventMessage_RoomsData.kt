/*
 * A UI event whose payload is read either as an error code string or as RoomsData, by casting
 * dataObject.
 */
package com.calbeza.component.components.rooms

import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_RoomsData<T>: UIEventMessage<T> {
    constructor(): super()
    constructor(messageType: UIEventMessageType): super(messageType)
    constructor(messageType: UIEventMessageType, data: T): super(messageType, data)

    fun getErrorCode(): String {
        // This hard cast throws if the payload is not a String, such as when it holds RoomsData.
        return dataObject as String
    }

    fun getRoomsData(): RoomsData? {
        // The safe cast returns null for any payload that is not RoomsData.
        return dataObject as? RoomsData
    }
}
