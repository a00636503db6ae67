package j8

import android.os.Bundle
import com.calbeza.notabene.Parcels

/**
 * Base of the component's feed models: the feed's error dictionary and version. A feed travels in
 * a Bundle as its parcel wrapper under DATA_OBJECT_KEY.
 */
open class BaseData @JvmOverloads constructor(
    var errorDictionary: ErrorDictionary? = null,
    var version: Int? = null,
) {
    /**
     * This feed wrapped with Parcels under DATA_OBJECT_KEY; the feed's class needs its
     * `$$Parcelable` wrapper.
     */
    open fun asBundle(): Bundle = Bundle().apply { putParcelable(DATA_OBJECT_KEY, Parcels.wrap(this@BaseData)) }

    companion object {
        const val DATA_OBJECT_KEY = "DataObject"
    }
}
