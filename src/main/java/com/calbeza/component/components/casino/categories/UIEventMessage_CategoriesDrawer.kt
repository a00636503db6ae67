/*
 * Carries a list of category ids in a Bundle under CATEGORY_ID_LIST_KEY: makeBundle builds that
 * Bundle for the constructor, and categoryIdList reads it back.
 */
package com.calbeza.component.components.casino.categories

import android.os.Bundle
import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_CategoriesDrawer : UIEventMessage<Any> {
    constructor()
    constructor(messageType: UIEventMessageType, selectedIndexes: ArrayList<Int>) : super(messageType, makeBundle(selectedIndexes))

    /**
     * The cast to a non-null list requires the key to be present; a missing list makes the cast
     * throw.
     */
    val categoryIdList: ArrayList<Int> get() = (_dataObject as Bundle).getIntegerArrayList(CATEGORY_ID_LIST_KEY) as ArrayList<Int>

    companion object {
        fun makeBundle(selectedIndexes: ArrayList<Int>): Bundle {
            val bundle = Bundle()
            bundle.putIntegerArrayList(CATEGORY_ID_LIST_KEY, selectedIndexes)
            return bundle
        }

        const val CATEGORY_ID_LIST_KEY = "CATEGORY_LIST"
    }
}
