package l8

/**
 * The casino content (games, categories, topics) the host supplies to the component.
 */
interface ContentProviderInterface
