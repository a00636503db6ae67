package com.calbeza.orchestrator.feeds

import com.calbeza.notabene.Parcel
import j8.BaseData

/**
 * The enabled features feed, known by its version.
 */
@Parcel
open class FeaturesEnabled : BaseData()
