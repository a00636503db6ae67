package z4

import com.calbeza.component.components.bonus_dialog.BonusDialogType
import l8.DialogModel

/**
 * The bonus dialog's model: the redeemed amount, the offer id of its link and the kind of bonus.
 */
interface b_2 : DialogModel {
    fun setAmount(amount: Float?)
    fun getAmount(): Float?
    fun withAmount(value: String?): b_2
    fun withUrlOfferId(urlOfferId: String?): b_2
    fun withBonusType(bonusDialogType: BonusDialogType): b_2
    override fun createDialogDataBundleFromModel(): b_2
}
