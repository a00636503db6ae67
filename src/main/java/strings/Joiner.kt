package strings

/**
 * Builds keys from parts with a separator between them.
 */
object Joiner {
    /**
     * The four parts, each followed by the separator, ready for a last part to be appended:
     * ("a", "b", "c", "d", "-") then append("e") gives "a-b-c-d-e".
     */
    fun newBuilderFive(first: String, second: String, third: String, fourth: String, separator: String): StringBuilder =
        StringBuilder(first).append(separator)
            .append(second).append(separator)
            .append(third).append(separator)
            .append(fourth).append(separator)
}
