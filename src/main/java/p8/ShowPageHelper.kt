package p8

import com.calbeza.component.uiEvents.UIEventMessageType

/**
 * Puts a show-page message's arguments into its one payload: none gives null, a single one is
 * passed as it is, several go as a list in their order.
 */
object ShowPageHelper {
    @JvmStatic
    fun getShowPageArguments(uiEventType: UIEventMessageType, vararg showPageArguments: Any?): Any? =
        when (showPageArguments.size) {
            0 -> null
            1 -> showPageArguments[0]
            else -> showPageArguments.toList()
        }
}
