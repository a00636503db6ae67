package l8

/**
 * The host's recently played games.
 */
interface RecentlyPlayedGamesProvider
