package n6

/**
 * The passcode setup module, as the component's container holds it.
 */
interface PasscodeSetupProvider
