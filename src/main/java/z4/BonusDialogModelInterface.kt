package z4

import com.calbeza.component.components.bonus_dialog.BonusDialogType
import l8.DialogModel

/**
 * The bonus dialog's model: the redeemed amount, the offer id of its link and the kind of bonus.
 */
interface BonusDialogModelInterface : DialogModel {
    fun setAmount(amount: Float?)
    fun getAmount(): Float?
    fun withAmount(value: String?): BonusDialogModelInterface
    fun withUrlOfferId(urlOfferId: String?): BonusDialogModelInterface
    fun withBonusType(bonusDialogType: BonusDialogType): BonusDialogModelInterface
    override fun createDialogDataBundleFromModel(): BonusDialogModelInterface
}
