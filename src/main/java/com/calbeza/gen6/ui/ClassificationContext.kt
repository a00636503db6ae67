/*
 * Pairs an optional current classification id with the previous one; both default to null.
 */
package com.calbeza.gen6.ui

data class ClassificationContext(val currentClassificationId: String? = null,
                                 val previousClassificationId: String? = null)
