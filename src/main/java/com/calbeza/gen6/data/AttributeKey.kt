package com.calbeza.gen6.data

/**
 * Names an attribute of an AttributeStore, or the type of a Stem, by two ASCII characters. On the
 * wire the two characters are the two bytes of code, high byte first: "IT" is 0x4954.
 * Keys are equal when their codes are.
 */
class AttributeKey private constructor(private val code: Int) {

    constructor(first: Char, second: Char) : this(((first.code and 0xFF) shl 8) or (second.code and 0xFF))

    fun code(): Int = code

    /**
     * The two characters, as they appear in an encoded stem.
     */
    fun name(): String = String(charArrayOf(((code shr 8) and 0xFF).toChar(), (code and 0xFF).toChar()))

    override fun equals(other: Any?): Boolean = other is AttributeKey && other.code == code

    override fun hashCode(): Int = code

    override fun toString(): String = name()

    /**
     * Keys of the category and topic stems.
     */
    object CategoryConstants {
        private val TOPIC_KEY = of("TO")
        private val PENDING = of("PE")
        private val STATE = of("ST")
        private val KEY_SUFFIX = of("KS")
        private val PARENT_KEY_SUFFIX = of("PK")
        private val FIRST_SEGMENT = of("K1")
        private val SECOND_SEGMENT = of("K2")
        private val THIRD_SEGMENT = of("K3")
        private val FOURTH_SEGMENT = of("K4")
        private val LEADING = of("LE")
        private val TRAILING = of("TR")
        private val INFIX = of("IX")
        private val ORDER_INDEX = of("OI")

        /** The topic an "EMPTY" message names. */
        fun topicKey(): AttributeKey = TOPIC_KEY
        fun pendingKey(): AttributeKey = PENDING
        fun stateKey(): AttributeKey = STATE
        fun keySuffix(): AttributeKey = KEY_SUFFIX
        fun parentKeySuffix(): AttributeKey = PARENT_KEY_SUFFIX
        fun firstKeySegment(): AttributeKey = FIRST_SEGMENT
        fun secondKeySegment(): AttributeKey = SECOND_SEGMENT
        fun thirdKeySegment(): AttributeKey = THIRD_SEGMENT
        fun fourthKeySegment(): AttributeKey = FOURTH_SEGMENT

        /** Stem types that CompoundStem keeps apart from its children. */
        fun leadingTopic(): AttributeKey = LEADING
        fun trailingTopic(): AttributeKey = TRAILING
        fun infixTopic(): AttributeKey = INFIX
        fun orderIndex(): AttributeKey = ORDER_INDEX
    }

    companion object {
        fun of(name: String): AttributeKey {
            require(name.length == 2) { "attribute names have two characters: $name" }
            return AttributeKey(name[0], name[1])
        }

        fun fromCode(code: Int): AttributeKey = AttributeKey(code and 0xFFFF)

        /** The topic id a stem is registered under in the StemRegistry. */
        val TOPIC = of("IT")
        /** Type of the stem at the top of a topic. */
        val ROOT_TOPIC = of("IN")
        /** Flags an "EMPTY" message. */
        val EMPTY = of("EM")
        val TEXT = of("TX")
        val LABEL_TEXT = of("LT")
        val INDEX = of("NX")
        val FILTER_DATA = of("FD")
        val FS_RG_BALANCELABEL = of("BL")

        private val INDEX_ORDER = of("IO")
        private val SORT_ORDER = of("SO")
        private val TOGGLE = of("TG")
        private val ID = of("ID")
        private val TYPE = of("TY")
        private val NAME = of("NA")
        private val VIEW_TYPE = of("VT")
        private val VALUE = of("VA")
        private val PUSHED_CONFIG_ID = of("PC")
        private val TOP = of("PT")
        private val RIGHT = of("PR")
        private val BOTTOM = of("PB")
        private val LEFT = of("PL")
        private val TITLE = of("TT")
        private val TIME = of("TI")
        private val SUBTITLE = of("SU")
        private val DISPLAY_TEXT = of("DT")
        private val CONTACT_TEXT = of("CT")
        private val PHONE_NUMBER = of("PN")
        private val PHONE_URI = of("PU")
        private val OK_LABEL = of("OK")
        private val LOAD_ERROR_REPORTING = of("LR")
        private val HTTP_ERROR_REPORTING = of("HR")
        private val ENDPOINT = of("EP")
        private val TAG = of("TA")
        private val CONDITIONS = of("CO")
        private val LIMIT = of("LI")
        private val CUSTOMER_TYPES = of("CY")
        private val ENVIRONMENT = of("EV")
        private val METHOD = of("ME")
        private val ORIGIN = of("OR")
        private val PATH = of("PA")
        private val QUERY = of("QU")

        fun indexOrder(): AttributeKey = INDEX_ORDER
        fun sortOrder(): AttributeKey = SORT_ORDER
        fun toggleKey(): AttributeKey = TOGGLE
        fun id(): AttributeKey = ID
        fun typeAttribute(): AttributeKey = TYPE
        fun valueKey(): AttributeKey = VALUE
        fun titleKey(): AttributeKey = TITLE
        /** The server time a topic info carries. */
        fun timeKey(): AttributeKey = TIME
        fun subtitleKey(): AttributeKey = SUBTITLE
        fun displayText(): AttributeKey = DISPLAY_TEXT
        fun contactText(): AttributeKey = CONTACT_TEXT
        fun phoneNumber(): AttributeKey = PHONE_NUMBER
        fun phoneUri(): AttributeKey = PHONE_URI
        fun okLabelText(): AttributeKey = OK_LABEL
        fun webviewLoadErrorReporting(): AttributeKey = LOAD_ERROR_REPORTING
        fun webviewHttpErrorReporting(): AttributeKey = HTTP_ERROR_REPORTING

        // service locator rules
        fun endpointKey(): AttributeKey = ENDPOINT
        fun tagKey(): AttributeKey = TAG
        fun conditionsKey(): AttributeKey = CONDITIONS
        fun limitKey(): AttributeKey = LIMIT
        fun customerTypesKey(): AttributeKey = CUSTOMER_TYPES
        fun environmentKey(): AttributeKey = ENVIRONMENT
        fun methodKey(): AttributeKey = METHOD
        fun originKey(): AttributeKey = ORIGIN
        fun pathKey(): AttributeKey = PATH
        fun queryKey(): AttributeKey = QUERY

        val nameAttribute = NAME
        val viewType = VIEW_TYPE
        val pushedConfigIdAttribute = PUSHED_CONFIG_ID
        val topPadding = TOP
        val rightPadding = RIGHT
        val bottomPadding = BOTTOM
        val leftPadding = LEFT
    }
}
