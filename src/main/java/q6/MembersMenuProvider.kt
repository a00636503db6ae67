package q6

/**
 * The members menu module, as the component's container holds it.
 */
interface MembersMenuProvider : l8.ComponentModule
