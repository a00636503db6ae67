/*
 * Declares a serializable pair of a DataType and a list of error strings, both required. It has a
 * bitmask constructor for the serializer and lazily built child serializers at indices 0 and 1.
 */
@file:OptIn(InternalSerializationApi::class)

package app.dto

import app.session.DataType
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable
data class DataCollectionErrors(

    val type: DataType,

    val errors: List<String>,

    ) {

    /**
     * Used by the serializer: both fields must have been read, as flagged in [seen].
     */
    constructor(seen: Int, type: DataType?, errors: List<String>?) : this(
        kotlin.run {
            // Bits 1 and 2 must both be set. For example, seen = 1 (only type read) throws here,
            // before errors!! is reached.
            if (3 != (seen and 3)) {
                throwMissingFieldException(seen, 3, serializer().descriptor)
            }
            type!!
        },
        errors!!,
    )

    companion object {

        @JvmField
        val childSerializers: Array<Lazy<Any>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { DataType.serializer() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
        )

    }

}
