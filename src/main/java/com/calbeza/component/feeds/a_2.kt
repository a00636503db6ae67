package com.calbeza.component.feeds

import android.os.Bundle
import com.calbeza.component.AppDepComponent
import com.calbeza.notabene.Parcels
import com.calbeza.orchestrator.services.ServiceMessageType
import j8.BaseData

/**
 * How the feeds talk to the service: requests go on the event bus as their message type, and a
 * feed comes back in a Bundle as its parcel wrapper.
 */
object a_2 {
    /**
     * The feed carried under BaseData.DATA_OBJECT_KEY, or null when there is none.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): Any? = Parcels.unwrap(bundle.getParcelable(BaseData.DATA_OBJECT_KEY))

    @JvmStatic
    fun sendRequestMessage(type: ServiceMessageType) {
        AppDepComponent.getComponentDep().eventBus.post(type)
    }
}
