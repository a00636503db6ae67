package l5

import com.calbeza.component.components.categories.GameCategoryDictionary

/**
 * The categories navigation: the categories the pages show, whether a topics page follows them,
 * the selected page and the categories page listening. Setting the categories tells the page.
 */
class f_2 {
    var categoriesPageListener: i_2? = null

    var selectedItemPos = 0

    var hasTopics = false

    var categoryDictionaryList: List<GameCategoryDictionary> = emptyList()
        set(value) {
            field = value
            categoriesPageListener?.categoryPageUpdate()
        }

    val hasGameCategoryDictionaryElements: Boolean
        get() = categoryDictionaryList.isNotEmpty()
}
