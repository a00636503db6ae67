package q8

/**
 * An address as the members pages pass it around; its text is the address.
 */
class UrlString(val url: String) {
    override fun toString(): String = url
}
