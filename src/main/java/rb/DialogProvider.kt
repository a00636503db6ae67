package rb

/**
 * The dialog provider: shows the stacking dialogs the component asks for.
 */
class DialogProvider : l8.DialogProviderInterface
