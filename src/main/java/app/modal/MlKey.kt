/*
 * Binds a localisation key and module name onto a label, plainly when there is no transform and
 * through bindLocalized when one is given.
 */
package app.modal

import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.ValueBindable

data class MlKey(val key: String, val moduleName: ModuleName, val transformBy: ((String) -> String)? = null) {
    fun applyTo(label: ValueBindable) {
        when (val transform = transformBy) {
            null -> label.bindKey(key, moduleName)
            else -> label.bindLocalized(key, moduleName, transform)
        }
    }
}
