package com.calbeza.component.components.bonus_dialog

/**
 * The kind of bonus a bonus dialog tells of.
 */
enum class BonusDialogType {
    REDEEMED,
}
