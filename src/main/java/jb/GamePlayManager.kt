package jb

/**
 * The game play manager: games open in the container of the given id.
 */
class GamePlayManager(val containerId: Int) : l8.GamePlayManagerInterface
