/*
 * A function object that ignores its argument and always returns false.
 */
package app.cell.util

object ExtractNullability : (Any) -> Any {
    override fun invoke(value: Any): Any {
        return false
    }


}
