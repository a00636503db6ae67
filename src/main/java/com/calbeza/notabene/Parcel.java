package com.calbeza.notabene;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that is parcelled through its generated {@code <Class>$$Parcelable} wrapper
 * (see {@link Parcels}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Parcel {
}
