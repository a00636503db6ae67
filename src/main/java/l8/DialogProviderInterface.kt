package l8

/**
 * The host's dialog provider, which shows the stacking dialogs the component asks for.
 */
interface DialogProviderInterface
