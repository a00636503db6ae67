package l8

/**
 * Gives the module instance an entry of AppDepComponent.Modules stands for.
 */
fun interface ModuleGetter {
    fun get(): ComponentModule?
}
