/*
 * Marker annotation kept at runtime, so reflection can detect annotated classes.
 */
package com.calbeza.gen6.data

@Retention(AnnotationRetention.RUNTIME)
annotation class DataObject
