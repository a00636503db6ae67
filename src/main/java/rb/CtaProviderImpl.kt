package rb

/**
 * The call-to-action handling.
 */
class CtaProviderImpl : a5.CtaProvider
