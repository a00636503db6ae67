package r5

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calbeza.component.AppDepComponent
import com.calbeza.component.adapter_framework.ViewHolderType
import com.calbeza.component.components.gamepod.GameDictionary
import h8.FavouritesPageFragmentBinding
import l5.GamePodDelegate
import l5.PageDataSource
import l8.PresentationLayer
import t4.PageItem
import t4.PageRecyclerAdapter
import u5.FooterItem
import y5.OnItemClickListener

/**
 * The favourites module: the favourites page's rows (the grid of favourite games, then the
 * footer), the games in the order the favourite prefs keep them.
 */
class FavouritesProvider : s4.BaseComponentModule() {

    /**
     * The favourite games the games dictionary knows, newest first as the prefs keep them.
     */
    fun getFavouriteGames(): List<GameDictionary> {
        val dep = AppDepComponent.getComponentDep()
        val games = dep.gamesDictionaryProvider
        return dep.favouritePrefsInterface.favouritesList.mapNotNull { games.getGameDictionary(it) }
    }

    /**
     * Builds the page's adapter. A tapped pod opens the game's info page through the presentation
     * layer; onFavouritesShown runs each time the games are read again, so the page's texts follow
     * the list.
     */
    fun setPageRecyclerAdapter(
        binding: FavouritesPageFragmentBinding,
        presentationLayer: PresentationLayer?,
        onFavouritesShown: () -> Unit,
    ): PageRecyclerAdapter {
        val gamesAdapter = PageRecyclerAdapter(object : PageDataSource {
            override fun getParameters(): Bundle = Bundle()

            override fun getStartOfGamesIndex(): Int = 0

            @Suppress("UNCHECKED_CAST")
            override fun <T : PageItem?> getDataSet(): List<T> = getFavouriteGames() as List<T>
        }, object : OnItemClickListener {
            override fun onItemClick(data: PageItem, position: Int, parameters: Bundle?) {
                presentationLayer?.showGameInfoPage(position, null, false)
            }
        }).apply {
            delegatesManager.addDelegate(ViewHolderType.GAME_POD, GamePodDelegate())
        }

        return PageRecyclerAdapter(object : PageDataSource {
            override fun getParameters(): Bundle = Bundle()

            override fun getStartOfGamesIndex(): Int = 0

            @Suppress("UNCHECKED_CAST")
            override fun <T : PageItem?> getDataSet(): List<T> {
                binding.root.post { onFavouritesShown() }
                return listOf(FavouritesGridItem(gamesAdapter), FooterItem) as List<T>
            }
        })
    }

    /**
     * The hint under the page's title; with no favourites yet it tells how to add one.
     */
    fun getAddToFavouritesText(lookForTheIconText: String): CharSequence =
        if (getFavouriteGames().isEmpty()) lookForTheIconText else ""

    /**
     * The page's list is passed over by focus and accessibility, which go to the pods in it.
     */
    fun setAccessibilityDelegate(recyclerView: RecyclerView) {
        recyclerView.isFocusable = false
        recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        recyclerView.importantForAccessibility = RecyclerView.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun isShutdownRequired(): Boolean = false

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
