package v7

/**
 * A push message listener: the pushes about subsequent bonus offers.
 */
class SubsequentBonusOfferPushListener
