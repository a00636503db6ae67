package n5

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Writes amounts in the user's currency by its format (CurrencyFormatConfig); until one is given
 * the format is the default of an empty CurrencyFormatDictionary.
 */
class CurrencyFormatterProvider : s4.BaseComponentModule() {

    private var format = DEFAULT_FORMAT

    override fun isShutdownRequired() = true

    override fun shutdownProcess() {
        format = DEFAULT_FORMAT
    }

    override fun reInitialise() {}

    /**
     * A null amount is written as zero.
     */
    fun getFormattedAmount(amount: Float?): String {
        val value = BigDecimal((amount ?: 0f).toString())
        val negative = value.signum() < 0
        val absolute = value.abs()
        val space = if (format.hasSpaceBetweenSymbolAndAmount) " " else ""

        if (format.singleUnitSymbol.isNotEmpty() && absolute > BigDecimal.ZERO && absolute < BigDecimal.ONE) {
            val minorUnits = absolute.movePointRight(format.numberOfDecimalPlaces).setScale(0, RoundingMode.HALF_UP)
            return (if (negative) "-" else "") + minorUnits.toPlainString() + format.singleUnitSymbol
        }

        val rounded = absolute.setScale(format.numberOfDecimalPlaces, RoundingMode.HALF_UP).toPlainString()
        val wholePart = rounded.substringBefore('.')
        val decimalPart = rounded.substringAfter('.', "")
        val number = groupDigits(wholePart) + if (decimalPart.isEmpty()) "" else format.decimalSeparator + decimalPart
        val withSymbol = if (format.isSymbolPrefixed) format.symbol + space + number else number + space + format.symbol
        return (if (negative) "-" else "") + withSymbol
    }

    private fun groupDigits(digits: String): String {
        val size = format.groupThreshold
        if (size <= 0 || digits.length < format.groupSeparatorThreshold || digits.length <= size) return digits
        val groups = ArrayList<String>()
        var end = digits.length
        while (end > 0) {
            groups.add(0, digits.substring(maxOf(0, end - size), end))
            end -= size
        }
        return groups.joinToString(format.groupSeparator)
    }

    companion object {
        private val DEFAULT_FORMAT = CurrencyFormatConfig("", ",", 0, ".", false, false, "", 0, 0)
    }
}
