package com.calbeza.gen6.data

/**
 * The account type code the site configuration sends, kept as sent.
 */
class AccountType private constructor(val code: Int) {

    override fun equals(other: Any?): Boolean = other is AccountType && other.code == code

    override fun hashCode(): Int = code

    companion object {
        fun fromCode(code: Int): AccountType? = AccountType(code)
    }
}
