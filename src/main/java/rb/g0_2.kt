package rb

/**
 * The recently played games.
 */
class g0_2 : l8.k0_2
