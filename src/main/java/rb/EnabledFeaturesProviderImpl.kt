package rb

/**
 * The enabled features list.
 */
class EnabledFeaturesProviderImpl : l8.EnabledFeaturesProviderInterface
