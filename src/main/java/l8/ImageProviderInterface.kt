package l8

/**
 * The host's image loading.
 */
interface ImageProviderInterface
