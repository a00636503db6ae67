package l8

import android.os.Bundle
import android.os.ResultReceiver
import com.calbeza.component.providers.DialogPriorities
import com.calbeza.component.uiEvents.UIEventMessageType

/**
 * What the dialog host needs to show a stacking dialog: its id, texts, button, event type,
 * priority and the data handed to the dialog's fragment. The builders return the model.
 */
interface DialogModel {
    fun withUUID(uuid: String): DialogModel
    fun withTitle(titleRes: Int): DialogModel
    fun withMessage(message: CharSequence?): DialogModel
    fun withButtonPositive(buttonPositive: String?): DialogModel
    fun withButtonPositive(buttonPositiveRes: Int): DialogModel
    fun withDismissOnLogout(dismissOnLogout: Boolean): DialogModel
    fun withEventType(eventType: UIEventMessageType): DialogModel
    fun withPriority(priority: DialogPriorities?): DialogModel
    fun withDialogData(dialogData: Bundle?): DialogModel

    fun getDialogData(): Bundle?
    fun setDialogData(dialogData: Bundle?)

    /**
     * Puts what the model's dialog needs into its dialog data.
     */
    fun createDialogDataBundleFromModel(): DialogModel

    /**
     * Where the dialog's result goes; null for a dialog that closes through the back stack.
     */
    fun getStackingDialogResultReceiver(): ResultReceiver?
}
