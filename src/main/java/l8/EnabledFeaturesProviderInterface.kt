package l8

/**
 * The host's list of enabled features.
 */
interface EnabledFeaturesProviderInterface
