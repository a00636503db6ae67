package com.calbeza.notabene

/**
 * A `<Class>$$Parcelable` wrapper: the Parcelable that carries [target] through a Parcel.
 */
interface ParcelWrapper<T> {
    val target: T
}
