package n5

/**
 * How amounts of the user's currency are written: the symbol and where it goes, the separators,
 * the digits per group (groupThreshold, none when 0) once the whole part has at least
 * groupSeparatorThreshold digits, the number of decimal places, and the symbol for amounts under
 * one unit (none when empty).
 */
data class CurrencyFormatConfig(
    val symbol: String,
    val groupSeparator: String,
    val groupSeparatorThreshold: Int,
    val decimalSeparator: String,
    val isSymbolPrefixed: Boolean,
    val hasSpaceBetweenSymbolAndAmount: Boolean,
    val singleUnitSymbol: String,
    val numberOfDecimalPlaces: Int,
    val groupThreshold: Int,
)
