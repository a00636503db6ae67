/*
 * Holds a bonus dialog's amount, type and offer id, and builds its text and colour from app
 * resources on each access. Callers create it with a UUID, fill it through the chaining with*
 * setters, then call createDialogDataBundleFromModel, which wraps the model itself into a Bundle
 * under BONUS_DIALOG_MODEL_KEY and stores that as dialog data. getModel later unwraps the model
 * from such a Bundle.
 */
package com.calbeza.component.components.bonus_dialog

import com.calbeza.component.R

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat
import com.calbeza.component.AppDepComponent
import com.calbeza.component.providers.StackingDialogModel
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.component.uiEvents.UIEventMessage_DisplayDialog
import com.calbeza.notabene.Parcel
import com.calbeza.notabene.Parcels
import l8.DialogModel
import z4.BonusDialogModelInterface

@Parcel
class BonusDialogModel : StackingDialogModel(), BonusDialogModelInterface {

    private var amount: Float? = null
    @JvmField var type: BonusDialogType? = null
    @JvmField var urlOfferId: String? = null

    val context: Context get() = AppDepComponent.getComponentDep().appContext

    val description: String get() {
        val currencyFormatterProvider = AppDepComponent.getComponentDep().currencyFormatterProvider
        // The amount may be null; it goes to the currency formatter as is, and the formatted
        // result fills the redeemed description template.
        return context.getString(R.string.bonus_dialog_description_redeemed, currencyFormatterProvider.getFormattedAmount(getAmount()))
    }

    val colour: Int get() = ContextCompat.getColor(context, R.color.green_button_v8)

    override fun createDialogDataBundleFromModel(): BonusDialogModelInterface {
        val bundle = Bundle()
        bundle.putParcelable(BONUS_DIALOG_MODEL_KEY, Parcels.wrap(this))
        setDialogData(bundle)
        return this
    }

    fun getTermsAndConditions(clickableLink: ClickableSpan): SpannableString {
        val clickableText = context.getString(R.string.bonus_dialog_terms_and_conditions_link)
        val inputText = context.getString(R.string.bonus_dialog_terms_and_conditions, clickableText)
        // The link text must occur inside the formatted sentence: for "See terms here" with link
        // text "terms", startIndex is 4 and endIndex is 9. If the link text is absent, indexOf
        // gives -1 and setSpan rejects the range.
        val startIndex = inputText.indexOf(clickableText)
        val endIndex = startIndex + clickableText.length
        val clickableTextSpannable = SpannableString(inputText)
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the span joins the link,
        // and text inserted at its end does not.
        clickableTextSpannable.setSpan(clickableLink, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return clickableTextSpannable
    }

    override fun setAmount(amount: Float?) { this.amount = amount }
    override fun getAmount(): Float? = amount
    override fun withAmount(value: String?): BonusDialogModelInterface {
        // A null string clears the amount, while a non-numeric string makes toFloat throw
        // NumberFormatException.
        amount = value?.toFloat()
        return this
    }

    override fun withUrlOfferId(urlOfferId: String?): BonusDialogModelInterface {
        this.urlOfferId = urlOfferId
        return this
    }

    override fun withBonusType(bonusDialogType: BonusDialogType): BonusDialogModelInterface {
        type = bonusDialogType
        return this
    }

    companion object {

        fun show(stackingDialogModel: DialogModel) { UIEventMessage_DisplayDialog(UIEventMessageType.BONUS_DIALOG_SHOW, stackingDialogModel) }

        const val BONUS_DIALOG_MODEL_KEY = "BONUS_DIALOG_MODEL_KEY"

        fun create(uuid: String) =
           BonusDialogModel().withUUID(uuid) as BonusDialogModelInterface
        fun getModel(bundle: Bundle?) = Parcels.unwrap<Any>(bundle?.getParcelable(BONUS_DIALOG_MODEL_KEY)) as BonusDialogModel
        fun createBundleFromModel(bonusDialogModel: BonusDialogModelInterface) = Bundle().apply { putParcelable(BONUS_DIALOG_MODEL_KEY, Parcels.wrap(bonusDialogModel)) }
    }
}
