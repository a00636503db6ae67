@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import app.providers.LazySource
import app.sync.DataType
import kotlinx.serialization.internal.throwMissingFieldException

data class DataCollectionErrors(

    val type: DataType,

    val errors: List<String>,

    ) {

    /**
     * Used by the serializer: both fields must have been read, as flagged in [seen].
     */
    constructor(seen: Int, type: DataType?, errors: List<String>?) : this(
        run {
            // Both bits must be set. For example, seen = 1 means errors was never read, and this
            // throws before either !! runs.
            if (3 != (seen and 3)) {
                throwMissingFieldException(seen, 3, DataCollectionErrorsSerializer.descriptor)
            }
            type!!
        },
        errors!!,
    )

    companion object {

        // Lazy serializers for type and errors, in element order, built once on first use.
        @JvmField
        val childSerializers: Array<Lazy<Any>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION, LazySource(3)),
            lazy(LazyThreadSafetyMode.PUBLICATION, LazyProvider(3)),
        )

    }

}
