package l8

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The presentation layer: the host screen the component's fragments are shown in.
 */
interface PresentationLayer {
    fun showCategoriesNavBar(fragmentManager: FragmentManager, arguments: Bundle?)

    fun showGameInfoPage(position: Int, gamesDictionaryWrapper: Parcelable?, infiniteScroll: Boolean)

    fun showChildFailToLoad(failToLoadFragmentClass: Class<out Fragment>, fragmentManager: FragmentManager)

    /**
     * Keeps a fragment's state under its tag until getAndConsumeSavedStateBundle takes it.
     */
    fun saveSavedStateBundle(tag: String, bundle: Bundle)

    fun getAndConsumeSavedStateBundle(tag: String): Bundle?

    /**
     * The token of the game being played, or null when none is.
     */
    fun getCurrentGamePlayToken(): String?
}
