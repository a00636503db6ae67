/*
 * Renders one map entry as key=value, printing array values by their elements rather than by
 * identity.
 */
package formatting

/**
 * Primitive arrays each need a branch because they are not Array<*>; for example an IntArray of 1
 * and 2 under key n gives "n=[1, 2]".
 */
val MapEntryFormatter: (Map.Entry<String, Any>) -> String = { (key, value) ->
    "$key=${
        when(value) {
            is BooleanArray  -> value.contentToString()
            is CharArray     -> value.contentToString()
            is ByteArray     -> value.contentToString()
            is ShortArray    -> value.contentToString()
            is IntArray      -> value.contentToString()
            is FloatArray    -> value.contentToString()
            is LongArray     -> value.contentToString()
            is DoubleArray   -> value.contentToString()
            is Array<*>      -> value.contentToString()
            else             -> value.toString()
        }
    }"
}
