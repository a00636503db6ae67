package g8

/**
 * The host's withholding tax figures.
 */
interface WithholdingTaxProviderInterface
