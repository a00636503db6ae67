/*
 * Lists the TEXT attribute of each visible child of a stem in a dropdown and passes the chosen
 * label to registered ItemSelectionDelegate objects. onCreateChildren builds the items list and
 * the adapter from stem, so stem must be set before that runs. onIndexChanged turns the selected
 * index back into a label from the same list.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.widget.ArrayAdapter
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.Stem
import delegation.DelegateHolder
import delegation.DelegateList

class StemSpinner(context: Context) : ScaledViewGroup(context), DelegateHolder<ItemSelectionDelegate>, PopupComponent, IndexListener {

    private val delegates = DelegateList<ItemSelectionDelegate>()
    private val dropdown = DelegatingSpinner(context, 0, delegate = this)

    /**
     * Labels of the stem's visible children, listed in the dropdown.
     */
    private val items: ArrayList<String> = arrayListOf()

    var stem: Stem? = null

    override fun onCreateChildren() {

        stem?.visibleChildren?.forEach {

            val attribute = it.data.getString(AttributeKey.TEXT)

            // A child without a TEXT value gets an empty label, so list positions stay aligned
            // with visibleChildren.
            this.items.add(attribute ?: "")

        }

        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items)

        dropdown.adapter = adapter
    }

    override fun onIndexChanged(index: Int) {
        getDelegates().forEach { it.onItemSelected(items[index]) }
    }

    override fun onShown() { }

    override val transitionType: PopupManager.PopupPosition
        get() = PopupManager.PopupPosition.None

    override fun onDismissed() { }

    fun openDropdown() {

       // Opens the dropdown by simulating a click on the spinner.
       dropdown.performClick()

    }

    override fun addDelegate(delegate: ItemSelectionDelegate) {

        delegates.addDelegate(delegate)

    }

    override fun removeDelegate(delegate: ItemSelectionDelegate) {

        delegates.removeDelegate(delegate)

    }

    override fun getDelegates(): ArrayList<ItemSelectionDelegate> {
        return delegates.getDelegates()
    }
}
