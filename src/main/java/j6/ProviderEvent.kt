package j6

import com.calbeza.component.uiEvents.UIEventMessageType
import l8.UIEvent

/**
 * An event a provider posts to the dialogs it drives: its type and its data.
 */
open class ProviderEvent(
    private val uiEventType: UIEventMessageType,
    private val dataObject: Any? = null,
) : UIEvent {
    override fun getUIEventType(): UIEventMessageType = uiEventType

    override fun getDataObject(): Any? = dataObject
}
