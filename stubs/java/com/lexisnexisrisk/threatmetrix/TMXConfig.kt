/*
 * Stand-in for the LexisNexis ThreatMetrix SDK (com.lexisnexisrisk.threatmetrix), which no
 * registry serves here. Only the members the app calls. The stand-in carries no profiling engine:
 * a profile run ends at once with TMX_Internal_Error, or TMX_NotConfigured before init.
 */
package com.lexisnexisrisk.threatmetrix

import android.content.Context

class TMXConfig {
    var orgId: String? = null
        private set
    var fpServer: String? = null
        private set
    var registerForLocationServices: Boolean = false
        private set
    var context: Context? = null
        private set

    fun setOrgId(orgId: String?): TMXConfig = apply { this.orgId = orgId }

    fun setFPServer(server: String?): TMXConfig = apply { this.fpServer = server }

    fun setRegisterForLocationServices(register: Boolean): TMXConfig = apply { this.registerForLocationServices = register }

    fun setContext(context: Context?): TMXConfig = apply { this.context = context }
}
