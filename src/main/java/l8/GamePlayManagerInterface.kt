package l8

/**
 * The host's game play manager, which launches and closes games.
 */
interface GamePlayManagerInterface
