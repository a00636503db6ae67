package j8

import com.calbeza.notabene.Parcel

/**
 * The core content feed, known by its version.
 */
@Parcel
open class e_2 : BaseData()
