/*
 * Holds a named feature together with its list of string values.
 */
package app.session

data class Feature(
    val name: String,
    val values: List<String>
)
