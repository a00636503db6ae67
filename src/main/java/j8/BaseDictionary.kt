package j8

/**
 * Base of the feed models that are dictionaries (parts of a larger feed); the same shape as
 * BaseData.
 */
open class BaseDictionary @JvmOverloads constructor(
    errorDictionary: ErrorDictionary? = null,
    version: Int? = null,
) : BaseData(errorDictionary, version)
