/*
 * Shows the favourites page as a recycler view whose adapter comes from the shared
 * FavouritesProvider, with grid and footer delegates added here. The event-bus subscriber only
 * queues messages, and uiReadyToBeUpdated handles them later, refreshing the list on a
 * dataset-changed update. Scroll and grid state goes into the system bundle. If the view is
 * destroyed without onSaveInstanceState since the last resume, that state goes instead into the
 * presentation layer under TAG. onViewStateRestored uses the system bundle first and otherwise
 * consumes the stored one.
 */
package com.calbeza.component.components.favourites

import com.calbeza.component.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calbeza.component.AppDepComponent
import com.calbeza.component.adapter_framework.ViewHolderType
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.component.uiEvents.UIEventMessage_SelectBottomNavItem
import h8.FavouritesPageFragmentBinding
import l8.UIEventReceiver
import r5.FavouritesGridDelegate
import r5.FavouritesProvider

class FavouritesPageFragment : k8.BaseFragment<FavouritesPageFragmentBinding>(), UIEventReceiver {

    private var pageRecyclerAdapter: t4.PageRecyclerAdapter? = null

    /**
     * True once state has been saved since the last resume, so onDestroyView does not save a
     * second copy into the presentation layer.
     */
    private var onSaveInstanceWasCalled = false

    override fun getShowFragmentTransaction(ft: FragmentTransaction): FragmentTransaction {
        // The bottom-nav selection message is built only after the transaction commits, not when
        // it is queued.
        ft.runOnCommit { UIEventMessage_SelectBottomNavItem(UIEventMessageType.BOTTOM_NAVBAR_SELECT_FAVOURITES_TAB) }
        ft.replace(R.id.homeScreenChildContainer, this, TAG)
        return ft
    }

    override fun injectLayout(inflater: LayoutInflater, container: ViewGroup?): FavouritesPageFragmentBinding {
        return FavouritesPageFragmentBinding.inflate(
              inflater, container, false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setReceiveEventsInBackground(true)
        super.onCreate(savedInstanceState)
    }

    @org.greenrobot.eventbus.Subscribe
    fun onEventMessage(eventMessage: UIEventMessage_FavouritesUiUpdate) { addToUIEventQueue(eventMessage) }

    /**
     * Drains the whole queue. Only a FAVOURITES_UI_UPDATE carrying NOTIFY_DATASET_CHANGED
     * refreshes the adapter, but every event, including ignored types, is passed on to
     * super.uiReadyToBeUpdated(event).
     */
    override fun uiReadyToBeUpdated() {
        while(hasUIEvents()) {
            val event = getUiEvent()
            val type = event.getUIEventType()
            when (type) {
                UIEventMessageType.FAVOURITES_UI_UPDATE -> {
                    // The safe cast turns a data object of another type into null, so such an
                    // event changes nothing.
                    val model = (event.getDataObject() as? FavouritesUiUpdate<*>)?.get()
                    if(model == FavouritesUiUpdate.Event.NOTIFY_DATASET_CHANGED) {
                        pageRecyclerAdapter?.notifyDataSetChanged()
                    }
                }
                else -> {}
            }
            super.uiReadyToBeUpdated(event)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        binding.run {
            updatePragmaticColours()
            // The provider builds the adapter and gets updateAddToFavouritesText as a callback, so
            // it can refresh the hint text later.
            val adapter = getFavouritesProvider().setPageRecyclerAdapter(binding, presentationLayer, ::updateAddToFavouritesText)
            pageRecyclerAdapter = adapter

            pageRecyclerAdapter?.run {
                val dm = delegatesManager
                // Delegates are registered before the adapter is attached to the recycler view
                // below, so the first bind can find them.
                dm?.addDelegate(ViewHolderType.FAVOURITES_GRID, FavouritesGridDelegate())
                dm?.addDelegate(ViewHolderType.FOOTER, u5.FooterDelegate())
            }

            favouritesPageRecyclerView.run {
                setAdapter(pageRecyclerAdapter)
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                getFavouritesProvider().setAccessibilityDelegate(this)
            }
            pageRecyclerAdapter?.notifyDataSetChanged()
        }
    }

    internal fun updateAddToFavouritesText() {
        binding.addToFavouritesDescription.text = getFavouritesProvider().getAddToFavouritesText(getString(R.string.look_for_the_x_icon))
        updatePragmaticColours()
    }

    private fun updatePragmaticColours() {
        binding.run {
            // Colours are applied only while the fragment has a context; when it is detached, the
            // call does nothing.
            context?.let {
                g7.a_2.setBingoPragmaticBackground(it, favouritesPageContainer)
                g7.a_2.setBingoPragmaticTextColour(it, favTitle, R.color.Header_Text)
                g7.a_2.setBingoPragmaticTextColour(it, addToFavouritesTitle, R.color.addToFavouritesTitleColor)
                g7.a_2.setBingoPragmaticTextColour(it, addToFavouritesDescription, R.color.addToFavouritesDescriptionColor)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A new resume starts a fresh cycle, so a later onDestroyView saves state again unless
        // onSaveInstanceState runs first.
        onSaveInstanceWasCalled = false
    }

    override fun onDestroyView() {
        if (!onSaveInstanceWasCalled)
            // This copy is read back and removed by getAndConsumeSavedStateBundle in
            // onViewStateRestored.
            presentationLayer?.saveSavedStateBundle(TAG, saveInstanceState())

        // Both references are cleared so neither the recycler view nor the fragment keeps the
        // adapter past this view.
        binding.favouritesPageRecyclerView.adapter = null
        pageRecyclerAdapter = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The private saver also sets the saved flag and calls super.onSaveInstanceState.
        saveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // The system bundle wins; otherwise the fragment consumes the bundle stored under TAG,
        // which also removes it from the presentation layer.
        val bundle = savedInstanceState ?: presentationLayer?.getAndConsumeSavedStateBundle(TAG)
        bundle?.let(::restoreInstanceState)
        super.onViewStateRestored(bundle)
    }

    private fun restoreInstanceState(bundle: Bundle) {
        val recyclerView = binding.favouritesPageRecyclerView
        // The list stays hidden while its scroll position and grid state are applied, then is
        // shown again.
        recyclerView.isVisible = false
        recyclerView.layoutManager?.onRestoreInstanceState(bundle.getParcelable(KEY_FAVOURITES_LAYOUT_MANAGER_STATE))
        (pageRecyclerAdapter?.delegatesManager?.getDelegateForViewType(ViewHolderType.FAVOURITES_GRID.value) as FavouritesGridDelegate).onRestoreInstanceState(bundle)
        recyclerView.isVisible = true
    }

    /**
     * Builds a fresh Bundle for the onDestroyView path, which has no bundle from the system.
     */
    private fun saveInstanceState(): Bundle = Bundle().apply { saveInstanceState(this) }

    private fun saveInstanceState(bundle: Bundle) {
        onSaveInstanceWasCalled = true

        val recyclerView = binding.favouritesPageRecyclerView
        val layoutManager = recyclerView.layoutManager
        bundle.putParcelable(KEY_FAVOURITES_LAYOUT_MANAGER_STATE, layoutManager?.onSaveInstanceState())

        // Setting the adapter to null and back makes the recycler view drop its current views and
        // bind them again from the adapter.
        recyclerView.adapter = null
        recyclerView.adapter = pageRecyclerAdapter
        (pageRecyclerAdapter?.delegatesManager?.getDelegateForViewType(ViewHolderType.FAVOURITES_GRID.value) as FavouritesGridDelegate?)?.onSaveInstanceState(bundle)

        // Reached from both save paths, so the base class sees the same bundle either way.
        super.onSaveInstanceState(bundle)
    }

    private fun getFavouritesProvider(): FavouritesProvider = AppDepComponent.getComponentDep().favouritesProvider

    companion object  {
        /**
         * Serves as both the fragment transaction tag and the key for the presentation layer's
         * saved state.
         */
        val TAG = FavouritesPageFragment::class.java.canonicalName

        private const val KEY_FAVOURITES_LAYOUT_MANAGER_STATE = "KEY_FAVOURITES_LAYOUT_MANAGER_STATE"
    }
}
