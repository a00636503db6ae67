package rb

import android.content.SharedPreferences
import android.location.Location
import android.net.Uri
import com.calbeza.component.AppDepComponent
import com.calbeza.component.enums.Store
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

/**
 * The client constants the orchestrator keeps in its preferences: the base domain the host gave
 * (scheme and host, as "https://www.example.com"), the sites built on it, and the members page
 * settings. Each event takes the next unique id; the last one given is kept, so ids stay unique
 * across runs of the app.
 */
class ClientConstantsProvider(private val prefs: SharedPreferences) : AppDepComponent.ClientConstantsInterface {
    private val lastEventId = AtomicLong(prefs.getLong(LAST_EVENT_ID, 0))

    override fun getUniqueEventId(): AtomicLong {
        val id = lastEventId.incrementAndGet()
        prefs.edit().putLong(LAST_EVENT_ID, id).apply()
        return AtomicLong(id)
    }

    private val domain: String
        get() = prefs.getString(DOMAIN, null)!!.trimEnd('/')

    private val domainHost: String
        get() = Uri.parse(domain).host!!

    /**
     * A link is external when its host is neither the domain's host nor one of its sub-domains.
     */
    override fun isExternalLink(link: String?): Boolean {
        val host = link?.let { Uri.parse(it).host } ?: return false
        return host != domainHost && !host.endsWith(".$domainHost")
    }

    override fun getFormattedHttpsScheme(): String = Uri.parse(domain).scheme + "://"

    override fun getPerformantDomain(): String = domain

    override fun getCdnUrl(): String = "$domain/cdn/"

    override fun getBaseMembersURL(page: String?): String = "$domain/members/"

    override fun getCompleteMembersURL(page: String?): String = getBaseMembersURL(page) + (page ?: "")

    override fun getBaseHelpURL(): String = "$domain/help/"

    override fun getCompleteHelpURL(page: String?): String = getBaseHelpURL() + (page ?: "")

    override fun getBaseResponsibleGamblingURL(): String = "$domain/responsible-gambling/"

    override fun getCompleteResponsibleGamblingURL(): String = getBaseResponsibleGamblingURL()

    override fun getBaseWebProductURL(): String = "$domain/casino/"

    override fun getCompleteWebProductURL(page: String?): String = getBaseWebProductURL() + (page ?: "")

    override fun getWebSocketHost(): String = domainHost

    override fun getShovelerWebSocketHost(): String = domainHost

    override fun getSessionToken(): String? = prefs.getString(SESSION_TOKEN, null)

    override fun getMembersTabSelected(): String? = prefs.getString(MEMBERS_TAB_SELECTED, null)

    override fun setMembersTabSelected(selected: String?) {
        prefs.edit().putString(MEMBERS_TAB_SELECTED, selected).apply()
    }

    override fun getMembersShowBalancePreference(): Boolean = prefs.getBoolean(MEMBERS_SHOW_BALANCE, true)

    override fun setMembersShowBalancePreference(show: Boolean) {
        prefs.edit().putBoolean(MEMBERS_SHOW_BALANCE, show).apply()
    }

    override fun supportsRealityChecks(): Boolean = isFeatureEnabled(com.calbeza.component.providers.HardcodedFeaturesProvider.RegulatedFeature.RealityChecks)

    override fun supportsWinLossRealityChecks(): Boolean = supportsRealityChecks()

    override fun supportsOffersGoService(): Boolean = isFeatureEnabled(com.calbeza.component.providers.HardcodedFeaturesProvider.InDevelopmentFeature.OffersGoService)

    private fun isFeatureEnabled(feature: com.calbeza.component.providers.HardcodedFeaturesProvider.ApplicationFeature) =
        AppDepComponent.getComponentDep().dynamicConstantsInterface.isFeatureEnabled(feature)

    override fun getPaymentsEnvironment(): Int = AppDepComponent.getComponentDep().dynamicConstantsInterface.paymentsEnvironment

    override fun getUserAgent(): String? = System.getProperty("http.agent")

    override fun getLatLngLocation(): Location? = null

    override fun getLanguageCultureName(): String = Locale.getDefault().toLanguageTag()

    override fun getCurrencyCode(): String? = prefs.getString(CURRENCY_CODE, null)

    override fun getCountryCode(): String = Locale.getDefault().country

    override fun shouldDisplaySimpleInactivityDialog(): Boolean = false

    override fun isAPKSource(apk: Store?): Boolean =
        AppDepComponent.getComponentDep().dynamicConstantsInterface.store.equals(apk?.name, ignoreCase = true)

    override fun getMembersTargetAPI(): String = "$domain/api/members/"

    override fun getMobileTargetAPI(): String = "$domain/api/mobile/"

    override fun getHelpTargetAPI(): String = "$domain/api/help/"

    override fun getCSPTargetAPI(): String = "$domain/api/csp/"

    override fun getCSPAssociationNumber(): String? = prefs.getString(CSP_ASSOCIATION_NUMBER, null)

    override fun getMembersAssociationNumber(): String? = prefs.getString(MEMBERS_ASSOCIATION_NUMBER, null)

    override fun getMobileAssociationNumber(): String? = prefs.getString(MOBILE_ASSOCIATION_NUMBER, null)

    override fun getHelpAssociationNumber(): String? = prefs.getString(HELP_ASSOCIATION_NUMBER, null)

    override fun getWebContentsDebuggingEnabled(): Boolean = AppDepComponent.getComponentDep().dynamicConstantsInterface.isDebug

    internal companion object {
        const val LAST_EVENT_ID = "LastUniqueEventId"
        const val DOMAIN = "Domain"
        const val SESSION_TOKEN = "SessionToken"
        const val CURRENCY_CODE = "CurrencyCode"
        const val MEMBERS_TAB_SELECTED = "MembersTabSelected"
        const val MEMBERS_SHOW_BALANCE = "MembersShowBalance"
        const val CSP_ASSOCIATION_NUMBER = "CSPAssociationNumber"
        const val MEMBERS_ASSOCIATION_NUMBER = "MembersAssociationNumber"
        const val MOBILE_ASSOCIATION_NUMBER = "MobileAssociationNumber"
        const val HELP_ASSOCIATION_NUMBER = "HelpAssociationNumber"
    }
}
