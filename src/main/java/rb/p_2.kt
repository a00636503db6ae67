package rb

/**
 * The dialog provider: shows the stacking dialogs the component asks for.
 */
class p_2 : l8.DialogProviderInterface
