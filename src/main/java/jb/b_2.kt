package jb

/**
 * The game play manager: games open in the container of the given id.
 */
class b_2(val containerId: Int) : l8.l_2
