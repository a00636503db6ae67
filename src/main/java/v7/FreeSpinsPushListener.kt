package v7

/**
 * A push message listener: the pushes about free spins.
 */
class FreeSpinsPushListener
