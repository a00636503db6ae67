package l5

import com.calbeza.component.components.categories.GameCategoryDictionary
import p7.Topic

/**
 * The categories navigation: the categories the pages show, the topics of the page that follows them,
 * the selected page and the categories page listening. Setting the categories tells the page.
 */
class CategoriesNavigationProvider {
    var categoriesPageListener: CategoriesPageListener? = null

    var selectedItemPos = 0

    var topics: List<Topic> = emptyList()

    val hasTopics: Boolean
        get() = topics.isNotEmpty()

    var categoryDictionaryList: List<GameCategoryDictionary> = emptyList()
        set(value) {
            field = value
            categoriesPageListener?.categoryPageUpdate()
        }

    val hasGameCategoryDictionaryElements: Boolean
        get() = categoryDictionaryList.isNotEmpty()
}
