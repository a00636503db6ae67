/*
 * Mutable holder of three nullable topic strings: left, current, right.
 */
package com.calbeza.cardstack

data class SwipeTopics(var left: String?,
                       var current: String?,
                       var right: String?)
