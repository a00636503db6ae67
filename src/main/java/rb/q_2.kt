package rb

/**
 * The enabled features list.
 */
class q_2 : l8.EnabledFeaturesProviderInterface
