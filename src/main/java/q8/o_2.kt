package q8

/**
 * An address as the members pages pass it around; its text is the address.
 */
class o_2(val url: String) {
    override fun toString(): String = url
}
