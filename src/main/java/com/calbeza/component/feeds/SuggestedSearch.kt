package com.calbeza.component.feeds

import com.calbeza.notabene.Parcel

/**
 * A search the search page suggests.
 */
@Parcel
class SuggestedSearch
