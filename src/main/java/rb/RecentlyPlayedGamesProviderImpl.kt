package rb

/**
 * The recently played games.
 */
class RecentlyPlayedGamesProviderImpl : l8.RecentlyPlayedGamesProvider
