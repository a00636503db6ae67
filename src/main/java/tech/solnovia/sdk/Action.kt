/*
 * Pairs a name and a call time with a suspend block.
 */
package tech.solnovia.sdk

internal class Action(val name: String, val callTime: Long, val callAction: suspend () -> Unit)
