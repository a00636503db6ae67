/*
 * Tests whether all of other's bits are set in this flag; NONE, holding zero, is contained in
 * every flag.
 */
package com.calbeza.gen6.data

infix fun SubscriptionFlags.contains(other: SubscriptionFlags): Boolean = (rawValue and other.rawValue) == other.rawValue
