package n6

/**
 * The passcode login module, as the component's container holds it.
 */
interface PasscodeProvider
