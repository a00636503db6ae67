package com.calbeza.component.providers

import android.os.Bundle
import android.os.ResultReceiver
import com.calbeza.component.AppDepComponent
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel
import com.calbeza.notabene.Parcels
import l8.DialogModel

/**
 * A dialog shown by the dialog host one over another. A model travels in a Bundle as its parcel
 * wrapper (createBundleFromModel / getDialogModelFromBundle). String resources are read when the
 * builder runs.
 */
@Parcel
open class StackingDialogModel : DialogModel {

    @JvmField var uuid: String? = null
    @JvmField var title: String? = null
    @JvmField var message: CharSequence? = null
    @JvmField var buttonPositive: String? = null
    @JvmField var dismissOnLogout: Boolean = false
    @JvmField var eventType: UIEventMessageType? = null
    @JvmField var priority: DialogPriorities? = null
    @JvmField var stackingDialogResultReceiver: ResultReceiver? = null
    private var dialogData: Bundle? = null

    private fun getString(res: Int) = AppDepComponent.getComponentDep().appContext.getString(res)

    override fun withUUID(uuid: String): DialogModel = apply { this.uuid = uuid }
    override fun withTitle(titleRes: Int): DialogModel = apply { title = getString(titleRes) }
    override fun withMessage(message: CharSequence?): DialogModel = apply { this.message = message }
    override fun withButtonPositive(buttonPositive: String?): DialogModel = apply { this.buttonPositive = buttonPositive }
    override fun withButtonPositive(buttonPositiveRes: Int): DialogModel = apply { buttonPositive = getString(buttonPositiveRes) }
    override fun withDismissOnLogout(dismissOnLogout: Boolean): DialogModel = apply { this.dismissOnLogout = dismissOnLogout }
    override fun withEventType(eventType: UIEventMessageType): DialogModel = apply { this.eventType = eventType }
    override fun withPriority(priority: DialogPriorities?): DialogModel = apply { this.priority = priority }
    override fun withDialogData(dialogData: Bundle?): DialogModel = apply { this.dialogData = dialogData }

    override fun getDialogData(): Bundle? = dialogData
    override fun setDialogData(dialogData: Bundle?) { this.dialogData = dialogData }

    override fun createDialogDataBundleFromModel(): DialogModel = this

    override fun getStackingDialogResultReceiver(): ResultReceiver? = stackingDialogResultReceiver

    companion object {
        const val DIALOG_MODEL_KEY = "DIALOG_MODEL_KEY"

        @JvmStatic
        fun create(uuid: String): DialogModel = StackingDialogModel().withUUID(uuid)

        /**
         * A null model gives a Bundle without one.
         */
        @JvmStatic
        fun createBundleFromModel(dialogModel: DialogModel?): Bundle = Bundle().apply {
            if (dialogModel != null) {
                dialogModel.createDialogDataBundleFromModel()
                putParcelable(DIALOG_MODEL_KEY, Parcels.wrap(dialogModel))
            }
        }

        @JvmStatic
        fun getDialogModelFromBundle(bundle: Bundle?): DialogModel? =
            Parcels.unwrap<DialogModel>(bundle?.getParcelable(DIALOG_MODEL_KEY))
    }
}
