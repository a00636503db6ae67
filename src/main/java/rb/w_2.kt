package rb

/**
 * The holding page shown while the site is down for maintenance.
 */
class w_2
