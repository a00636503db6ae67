package app.devicecheck

import android.content.Context
import app.strings.EncodedStrings
import decoding.StringDecoder

/**
 * Holds a [Context] and three string tables that are decoded when the
 * class is initialised.
 */
class StringConstants(val context: Context) {
    /**
     * All three tables are decoded together, once, on first access to the companion rather than
     * when a StringConstants instance is built.
     */
    companion object {
        /**
         * This must stay declared above the tables. Companion properties initialise in declaration
         * order, so moving it below them would pass an uninitialised value to every decode call.
         */
        private val encodedStrings: Array<String> = EncodedStrings.data

        /** First string table. */
        val firstStringTable: Array<String> =
            arrayOf(
                StringDecoder.decode(-1897498306172L, encodedStrings),
                StringDecoder.decode(-2000577521276L, encodedStrings),
                StringDecoder.decode(-2129426540156L, encodedStrings),
                StringDecoder.decode(-2219620853372L, encodedStrings),
                StringDecoder.decode(-2335584970364L, encodedStrings),
                StringDecoder.decode(-2442959152764L, encodedStrings),
                StringDecoder.decode(-2511678629500L, encodedStrings),
                StringDecoder.decode(-2601872942716L, encodedStrings),
                StringDecoder.decode(-2696362223228L, encodedStrings),
                StringDecoder.decode(-2760786732668L, encodedStrings),
                StringDecoder.decode(-2881045816956L, encodedStrings),
                StringDecoder.decode(-2984125032060L, encodedStrings),
                StringDecoder.decode(-3087204247164L, encodedStrings),
                StringDecoder.decode(-3203168364156L, encodedStrings),
            )

        /** Second string table. */
        val secondStringTable: Array<String> =
            arrayOf(
                StringDecoder.decode(-3310542546556L, encodedStrings),
                StringDecoder.decode(-3417916728956L, encodedStrings),
                StringDecoder.decode(-3542470780540L, encodedStrings),
                StringDecoder.decode(-3684204701308L, encodedStrings),
                StringDecoder.decode(-3774399014524L, encodedStrings),
                StringDecoder.decode(-3907543000700L, encodedStrings),
                StringDecoder.decode(-4010622215804L, encodedStrings),
                StringDecoder.decode(-4139471234684L, encodedStrings),
                StringDecoder.decode(-4259730318972L, encodedStrings),
            )

        /** Third string table. */
        val thirdStringTable: Array<String> =
            arrayOf(
                StringDecoder.decode(-4349924632188L, encodedStrings),
                StringDecoder.decode(-4461593781884L, encodedStrings),
                StringDecoder.decode(-4500248487548L, encodedStrings),
                StringDecoder.decode(-4564672996988L, encodedStrings),
                StringDecoder.decode(-4633392473724L, encodedStrings),
                StringDecoder.decode(-4719291819644L, encodedStrings),
                StringDecoder.decode(-4800896198268L, encodedStrings),
                StringDecoder.decode(-4882500576892L, encodedStrings),
                StringDecoder.decode(-4985579791996L, encodedStrings),
                StringDecoder.decode(-5050004301436L, encodedStrings),
            )
    }
}
