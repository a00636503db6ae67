package l8

/**
 * Gives the module instance an entry of AppDepComponent.Modules stands for.
 */
fun interface w_2 {
    fun get(): a_2?
}
