package rb

/**
 * The call-to-action handling.
 */
class i_2 : a5.a_2
