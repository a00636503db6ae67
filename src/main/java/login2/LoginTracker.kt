/*
 * Puts login URL variables into the shared login state store.
 */
package login2

import com.calbeza.gen6.net.UrlVariables
import com.calbeza.loginmodule.LoginStateHolder

class LoginTracker {
    companion object {
        fun send(urlVariables: UrlVariables) {
            LoginStateHolder.store.update(urlVariables)
        }
    }
}
