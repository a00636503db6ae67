package q8

import android.content.Context
import android.net.Uri
import android.view.accessibility.AccessibilityManager
import com.calbeza.component.AppDepComponent

/**
 * Accessibility mode: a screen reader (touch exploration) is on. The members pages are then
 * asked for their accessible form.
 */
object AccessibilityMode {
    private const val ACCESSIBILITY_PARAM = "accessibility"

    fun isAccessibilityMode(): Boolean {
        val manager = AppDepComponent.getComponentDep().appContext
            ?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
    }

    fun applyAccessibilityParam(url: UrlString): UrlString =
        Uri.parse(url.url).buildUpon().appendQueryParameter(ACCESSIBILITY_PARAM, "true").build().toString().asUrlString()
}
