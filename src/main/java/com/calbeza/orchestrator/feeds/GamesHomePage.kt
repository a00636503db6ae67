package com.calbeza.orchestrator.feeds

import com.calbeza.notabene.Parcel
import j8.BaseData

/**
 * The games home page feed, known by its version.
 */
@Parcel
open class GamesHomePage : BaseData()
