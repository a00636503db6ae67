package h5

/**
 * An entry of the games list's sort menu.
 */
interface h_2
