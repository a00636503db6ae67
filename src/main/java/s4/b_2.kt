package s4

/**
 * The component library's build config.
 */
object b_2
