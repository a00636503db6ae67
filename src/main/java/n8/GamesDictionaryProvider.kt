package n8

import com.calbeza.component.components.gamepod.GameDictionary
import java.util.TreeMap

/**
 * The games dictionary: each category's games by the category's url-friendly name, and every game
 * known by its id.
 */
class GamesDictionaryProvider {

    private val gamesByCategory = TreeMap<String, List<GameDictionary>>()
    private val gamesById = TreeMap<Int, GameDictionary>()

    /**
     * Keeps the category's games; a null list leaves what the category has.
     */
    @Synchronized
    fun updateGlobalTreemap(categoryStringId: String, games: List<GameDictionary>?) {
        if (games == null) return
        gamesByCategory[categoryStringId] = ArrayList(games)
        games.forEach { gamesById[it.gameId] = it }
    }

    @Synchronized
    fun getGameDictionaryListUsingFriendlyName(urlFriendlyName: String?): List<GameDictionary>? =
        urlFriendlyName?.let { gamesByCategory[it] }

    @Synchronized
    fun getGameDictionary(gameId: Int): GameDictionary? = gamesById[gameId]
}
