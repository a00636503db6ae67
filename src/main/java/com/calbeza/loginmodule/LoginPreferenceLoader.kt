/*
 * Fetches members data through a LoginResponse and clears the loading flag on change, error or raw
 * data, so load can run again. A change updates the store only while it is active. Raw data
 * requests auth methods with a refresh, plus a fallback refresh half a second later.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.util.PreferenceStore

class LoginPreferenceLoader : MembersCallback {
    private var loader = LoginResponse()
    private var loading: Boolean = false

    override fun onMembersSuccess(data: MembersResponse) {

    }

    override fun onMembersChanged(dataObject: MembersResponse?) {
        loading = false
        if (LoginStateHolder.store.isActive()) {
            LoginStateHolder.store.update()
        }
    }

    override fun onMembersError() {
        loading = false
    }

    override fun onRawMembers(result: ByteArray) {
        loading = false

        PreferenceStore.get<LoginPreferences>().requireAuthMethods {
            LoginStateHolder.store.refresh()
        }
        // A failed auth-methods load never calls back; this ends it at the password popup.
        after(0.5f) {
            LoginStateHolder.store.refresh()
        }
    }

    fun load() {
        // Drops repeat calls while a fetch is outstanding; onMembersSuccess does not clear the
        // flag.
        if (loading) return

        loading = true
        loader.delegate = this
        loader.fetch()
    }
}
