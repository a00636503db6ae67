package com.calbeza.gen6.util

import com.calbeza.gen6.data.AppState
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Shows the user's balance in the user's currency.
 */
object CurrencyFormatter {
    /**
     * The currency an ISO code ("GBP") or a symbol ("£") stands for, or null when none does.
     */
    fun parse(text: String): Currency? {
        val trimmed = text.trim()
        return try {
            Currency.getInstance(trimmed.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            Currency.getAvailableCurrencies().firstOrNull { it.getSymbol(Locale.getDefault()) == trimmed }
        }
    }

    /**
     * The user's balance in the currency, e.g. "£125.50". Without a known balance it is the
     * currency's symbol alone; without a currency, the balance as a plain number.
     */
    fun format(currency: Currency?): String {
        val balance = AppState.metrics.userModel?.value?.toBigDecimalOrNull()
            ?: return currency?.getSymbol(Locale.getDefault()) ?: ""
        if (currency == null) return NumberFormat.getNumberInstance(Locale.getDefault()).format(balance)
        val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
        format.currency = currency
        return format.format(balance)
    }

    /**
     * The currency symbol the site configuration gives, or null when it gives none.
     */
    fun currencySymbol(): String? = AppState.metrics.currencySymbol.ifEmpty { null }

    private fun String.toBigDecimalOrNull(): BigDecimal? = trim().takeIf { it.isNotEmpty() }?.let {
        try { BigDecimal(it) } catch (e: NumberFormatException) { null }
    }
}
