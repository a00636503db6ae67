/*
 * Parses decimal strings into unsigned integers and formats a byte as unsigned hex. d and f do the
 * parsing and return null on bad input. c and e throw through numberFormatError instead, while b
 * and g reuse d and then check the narrower UByte or UShort range.
 */
@file:JvmName("x_2")

package kotlin.text

/**
 * Masking with 0xff first maps the signed byte onto 0..255, so -1 gives "ff". There is no zero
 * padding, so 10 gives "a".
 */
public fun a(raw: Byte): String = raw.toInt().and(0xff).toString(radix = 16)

public fun String.b(): UByte {
    val value = this.d()
    // The text is parsed as a full UInt and only then range-checked, so "256" is rejected here
    // rather than wrapped to 0.
    if (value == null || value > UByte.MAX_VALUE) numberFormatError(this)
    return value.toUByte()
}

public fun String.c(): UInt = this.d() ?: numberFormatError(this)

public fun String.d(): UInt? {
    val radix = checkRadix(10)
    val length = this.length
    if (length == 0) return null

    val start: Int
    val firstChar = this[0]
    if (firstChar < '0') {
        // Only a leading '+' is accepted as a sign for unsigned input
        if (length == 1 || firstChar != '+') return null
        start = 1
    } else {
        start = 0
    }

    // UInt.MAX_VALUE / 36, safe for every radix; narrowed to the actual radix when exceeded
    val limitForMaxRadix = 119304647u
    var limitBeforeMul = limitForMaxRadix
    val uradix = radix.toUInt()
    var result = 0u
    // Character.digit accepts any character Java counts as a digit in this radix, not only ASCII
    // digits. Anything else, such as a second '+', returns null.
    for (i in start until length) {
        val digit = Character.digit(this[i].code, radix)
        if (digit < 0) return null
        // Worked case for "4294967296": after nine digits the result is 429496729, which is above
        // the coarse limit. The limit then narrows to 429496729, so the check passes. Multiplying
        // gives 4294967290, and adding 6 wraps to 0, which the test below catches.
        if (result > limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = UInt.MAX_VALUE / uradix
                if (result > limitBeforeMul) return null
            } else {
                return null
            }
        }
        result *= uradix
        val beforeAdding = result
        result += digit.toUInt()
        if (result < beforeAdding) return null
    }
    return result
}

public fun String.e(): ULong = this.f() ?: numberFormatError(this)

public fun String.f(): ULong? {
    val radix = checkRadix(10)
    val length = this.length
    if (length == 0) return null

    val start: Int
    val firstChar = this[0]
    if (firstChar < '0') {
        // Only a leading '+' is accepted as a sign for unsigned input
        if (length == 1 || firstChar != '+') return null
        start = 1
    } else {
        start = 0
    }

    // ULong.MAX_VALUE / 36, safe for every radix; narrowed to the actual radix when exceeded
    val limitForMaxRadix = 512409557603043100uL
    var limitBeforeMul = limitForMaxRadix
    val uradix = radix.toULong()
    var result = 0uL
    for (i in start until length) {
        val digit = Character.digit(this[i].code, radix)
        if (digit < 0) return null
        // This uses the same two-stage limit as d, narrowing to ULong.MAX_VALUE / 10 for decimal
        // input.
        if (result > limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = ULong.MAX_VALUE / uradix
                if (result > limitBeforeMul) return null
            } else {
                return null
            }
        }
        result *= uradix
        val beforeAdding = result
        result += digit.toUInt()
        if (result < beforeAdding) return null
    }
    return result
}

public fun String.g(): UShort {
    val value = this.d()
    // This is the same parse-then-check as b, so "65536" fails here.
    if (value == null || value > UShort.MAX_VALUE) numberFormatError(this)
    return value.toUShort()
}
