package com.calbeza.component.components.categories

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.calbeza.component.AppDepComponent
import com.calbeza.component.R
import com.calbeza.component.components.gamepod.GameDictionary
import com.calbeza.component.enums.Environment
import com.calbeza.component.enums.Market
import com.calbeza.component.enums.Store
import com.calbeza.orchestrator.AppDep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The casino host's activity of the README example: it shows the categories page. */
class CasinoHostActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.homeScreenChildContainer })
        if (savedInstanceState == null) {
            CategoriesPageFragment().getShowFragmentTransaction(supportFragmentManager.beginTransaction()).commit()
        }
    }
}

/** The categories page shown by the host with the categories and games of the content feed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CategoriesPageFragmentTest {
    private val categories: List<GameCategoryDictionary> = Gson().fromJson(
        """[{"ID":7,"D":"Slots","UFN":"slots"},{"ID":9,"D":"Table games","UFN":"table-games"}]""",
        object : TypeToken<List<GameCategoryDictionary>>() {}.type)
    private val slots: List<GameDictionary> = Gson().fromJson(
        """[{"ID":101,"GT":"reels-1","GN":"Reels One"},{"ID":102,"GT":"reels-2","GN":"Reels Two"},{"ID":103,"GT":"reels-3","GN":"Reels Three"}]""",
        object : TypeToken<List<GameDictionary>>() {}.type)

    @Before
    fun startLibrary() {
        AppDep.getDep().init(RuntimeEnvironment.getApplication(), "https://www.example.com", Market.Row, Store.Play, Environment.Live)
        val component = AppDepComponent.getComponentDep()
        component.gamesDictionaryProvider.updateGlobalTreemap("slots", slots)
        component.categoriesNavigationProvider.categoryDictionaryList = categories
    }

    private fun showPage(): CategoriesPageFragment {
        val activity = Robolectric.buildActivity(CasinoHostActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.homeScreenChildContainer) as CategoriesPageFragment
    }

    @Test
    fun showsAPagePerCategoryAndTheCategoryGames() {
        val fragment = showPage()
        assertEquals(categories.size, fragment.fragmentViewPager.adapter!!.count)
        val page = fragment.childFragmentManager.fragments.filterIsInstance<l5.CategoryPageFragment>().first()
        assertEquals(slots.size, page.binding.categoryPageRecyclerView.adapter!!.itemCount)
    }

    @Test
    fun aNavBarTapPostedOnTheBusSelectsThatCategory() {
        val fragment = showPage()
        UIEventMessage_CategoryUpdate<Any>(CategoryUpdate(CategoryUpdate.Event.CATEGORIES_ON_NAVBAR_BUTTON_CLICKED, 9))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fragment.fragmentViewPager.currentItem)
    }
}
