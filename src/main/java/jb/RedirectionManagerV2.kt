package jb

/**
 * The redirection manager (version 2): where the app sends the user when the servers redirect.
 */
class RedirectionManagerV2
