/*
 * Two view callbacks: one shows members, which may be null, and the other shows progress.
 */
package com.calbeza.loginmodule

interface LoginView {
    fun showMembers(membersResponse: MembersResponse?)
    fun showProgress()
}
