package l5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import com.calbeza.component.AppDepComponent
import com.calbeza.component.R
import com.calbeza.component.adapter_framework.ViewHolderType
import com.calbeza.component.components.categories.GameCategoryDictionary
import com.calbeza.component.components.gamepod.GameDictionary
import h8.CategoryPageBinding
import t4.PageItem
import t4.PageRecyclerAdapter
import y5.OnItemClickListener

/**
 * One category's page in the categories pager: a grid of the category's game pods, the games the
 * games dictionary keeps under the category's url-friendly name. A tapped pod opens the game's
 * info page.
 */
class CategoryPageFragment : k8.BaseFragment<CategoryPageBinding>() {

    private val categoryName: String?
        get() = arguments?.getString(CATEGORY_URL_FRIENDLY_NAME)

    private fun getGames(): List<GameDictionary> =
        AppDepComponent.getComponentDep().gamesDictionaryProvider
            .getGameDictionaryListUsingFriendlyName(categoryName) ?: emptyList()

    override fun injectLayout(inflater: LayoutInflater, container: ViewGroup?): CategoryPageBinding =
        CategoryPageBinding.inflate(inflater, container, false)

    /**
     * The pager adds its pages itself; shown on its own, the page takes the home screen's child
     * container.
     */
    override fun getShowFragmentTransaction(ft: FragmentTransaction): FragmentTransaction {
        ft.replace(R.id.homeScreenChildContainer, this, categoryName)
        return ft
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.categoryPageRecyclerView.layoutManager =
            GridLayoutManager(requireContext(), resources.getInteger(R.integer.categories_row_gamepods_number))
        binding.categoryPageRecyclerView.adapter = PageRecyclerAdapter(object : PageDataSource {
            override fun getParameters(): Bundle = Bundle()

            override fun getStartOfGamesIndex(): Int = 0

            @Suppress("UNCHECKED_CAST")
            override fun <T : PageItem?> getDataSet(): List<T> = getGames() as List<T>
        }, object : OnItemClickListener {
            override fun onItemClick(data: PageItem, position: Int, parameters: Bundle?) {
                presentationLayer?.showGameInfoPage(position, null, false)
            }
        }).apply {
            delegatesManager.addDelegate(ViewHolderType.GAME_POD, GamePodDelegate())
        }
    }

    /**
     * Opens the info page of the category's game with the given id; an id the category does not
     * have opens nothing.
     */
    fun openGameInfo(gameId: String) {
        val position = getGames().indexOfFirst { it.gameId.toString() == gameId }
        if (position >= 0) {
            presentationLayer?.showGameInfoPage(position, null, false)
        }
    }

    companion object {
        private const val CATEGORY_URL_FRIENDLY_NAME = "CATEGORY_URL_FRIENDLY_NAME"

        fun getInstance(dictionary: GameCategoryDictionary?): CategoryPageFragment = CategoryPageFragment().apply {
            arguments = Bundle().apply { putString(CATEGORY_URL_FRIENDLY_NAME, dictionary?.urlFriendlyName) }
        }
    }
}
