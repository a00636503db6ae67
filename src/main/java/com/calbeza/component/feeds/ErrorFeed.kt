package com.calbeza.component.feeds

import com.calbeza.notabene.Parcel
import j8.BaseData

/**
 * The feed a failed request answers with: its error code, with the error dictionary and version
 * of every feed.
 */
@Parcel
open class ErrorFeed : BaseData() {
    @JvmField
    var errorCode: String? = null
}
