/*
 * Receives members results as a change that may be null, a success, an error, or raw bytes.
 */
package com.calbeza.loginmodule

internal interface MembersCallback {
    fun onMembersChanged(response: MembersResponse?)
    fun onMembersSuccess(result: MembersResponse)
    fun onMembersError()
    fun onRawMembers(result: ByteArray)
}
