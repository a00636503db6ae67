package ea

import com.calbeza.component.AppDepComponent

/**
 * Where the authentication dialogs find the providers they use: the component's dependencies.
 */
object Dependencies {
    @JvmStatic
    fun getDep(): AppDepComponent = AppDepComponent.getComponentDep()
}
