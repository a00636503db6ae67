/*
 * Shows one topic as a scrolling grid of game pods, with a header that shows the topic's
 * description and a close button. The topic comes from the fragment arguments in onCreate, and the
 * view is built in init, called from onViewCreated. There, PageRecyclerAdapter gets its items from
 * topicProvider and draws them through spacer, game pod and footer delegates. A GridLayoutManager
 * with a custom span lookup and a spacing decoration lays them out. UI events arrive on the event
 * bus and are queued, and uiReadyToBeUpdated later drains that queue. Scroll state is saved in the
 * fragment's own state, or with the presentation layer when no save has happened.
 */
package com.calbeza.component.components.topics

import com.calbeza.component.R

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calbeza.component.AppDepComponent
import com.calbeza.component.adapter_framework.ViewHolderType
import com.calbeza.component.components.categories.UIEventMessage_Categories
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.component.widgets.CustomRecyclerView
import h8.TopicDetailBinding
import k8.BaseFragment
import l5.CategoryNavBarScrollListener
import l5.PageDataSource
import l5.GamePodDelegate
import l8.UIEventReceiver
import n7.SpacerDelegate
import p7.Topic
import p7.UIEventMessage
import q5.FailToLoadFragment
import q8.addSiblingViewsFocusabilityBlocker
import org.greenrobot.eventbus.Subscribe
import t4.PageItem
import t4.PageRecyclerAdapter
import u5.FooterDelegate
import y5.OnItemClickListener

class TopicDetailFragment : BaseFragment<TopicDetailBinding>(), UIEventReceiver {

    companion object {
        /**
         * Used as the back stack name, the fragment tag and the presentation layer key for saved
         * state, so all three stay in step.
         */
        val TAG: String = TopicDetailFragment::class.java.canonicalName
        private const val START_OF_GAMES_INDEX = 1
        private const val SPAN = 1

        /**
         * Builds the arguments Bundle for a new instance; the keys are the BundleKey names, and
         * onCreate reads the topic back through topicProvider.
         */
        fun getNewArgumentsInstance(topic: Topic, withEnterAnimation: Boolean): Bundle {
            return Bundle().apply {
                putParcelable(BundleKey.TOPIC_DICTIONARY.name, topic)
                putBoolean(BundleKey.WITH_ENTER_ANIMATION.name, withEnterAnimation)
            }
        }
    }

    private val topicProvider
        get() = AppDepComponent.getComponentDep().topicProvider

    enum class BundleKey {
        TOPIC_DICTIONARY,
        LAYOUT_MANAGER_STATE,
        WITH_ENTER_ANIMATION,
    }

    private var topicDictionary: Topic? = null

    /**
     * Puts the fragment on the back stack under TAG and adds it to the topicDetail container.
     * Without arguments no custom animations are set. Otherwise the enter animation is 0 (none)
     * unless WITH_ENTER_ANIMATION is true, but the pop-enter animation is always set.
     */
    override fun getShowFragmentTransaction(ft: FragmentTransaction): FragmentTransaction {
        ft.addToBackStack(TAG)

        this.arguments?.let { arguments ->
            val animated = arguments.getBoolean(BundleKey.WITH_ENTER_ANIMATION.name)
            val enterAnimation = if (animated) R.anim.open_topic_detail else 0
            val exitAnimation = R.anim.close_topic_detail
            ft.setCustomAnimations(
                enterAnimation,
                exitAnimation,
                R.anim.open_topic_detail,
                exitAnimation
            )
        }
        ft.add(R.id.topicDetail, this, TAG)

        return ft
    }

    private val topicHeaderFrame: FrameLayout
        get() = binding.topicHeaderFrame

    private val topicName: TextView
        get() = binding.topicHeaderFrameInclude.topicName

    private val imageButtonClose: ImageView
        get() = binding.topicHeaderFrameInclude.imageButtonClose

    private var pageRecyclerAdapter: PageRecyclerAdapter? = null
    private var categoriesNavBarContainer: View? = null
    private var categoryNavBarScrollListener: CategoryNavBarScrollListener? = null

    /**
     * Drops a scrollListenerRunnable that onViewStateRestored may have posted but that has not run
     * yet, so it cannot fire after the view is gone.
     */
    private fun clearScrollListenerRunnable() {
        if (categoriesNavBarContainer?.handler != null) {
            categoriesNavBarContainer?.handler?.removeCallbacks(scrollListenerRunnable)
        }
    }

    private val recyclerView: CustomRecyclerView
        get() = binding.topicRecyclerView

    /**
     * Columns per grid row, read from resources on each access; full-width rows span this many
     * columns.
     */
    private val topicsRowGamepodsNumber: Int
        get() = binding.root.resources.getInteger(R.integer.categories_row_gamepods_number)

    private val spacerHeight: Int
        get() = binding.root.resources.getDimension(R.dimen.topic_details_header_height).toInt()

    private val gamePodVerticalGapMargin: Int
        get() = binding.root.resources.getDimension(R.dimen.game_pod_item_top_margin).toInt()

    /**
     * A click only acts when it carries a parameters Bundle; with null parameters nothing is
     * shown.
     */
    private val onItemClickListener = object : OnItemClickListener {
        override fun onItemClick(data: PageItem, position: Int, parameters: Bundle?) {
            parameters?.apply {
                presentationLayer?.showGameInfoPage(
                    position,
                    getParcelable("BUNDLE_KEY_GAMES_DICTIONARY_WRAPPER"),
                    getBoolean("BUNDLE_KEY_INFINITE_SCROLL", false)
                )
            }
        }
    }
    /**
     * Footer and spacer items take a whole row and every other item takes one column. With 3
     * columns, the spacer fills row one and the pods then sit three to a row. If the adapter is
     * not set yet, each item takes one column.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return pageRecyclerAdapter?.let {
                val viewType = it.getItemViewType(position)
                if (viewType == ViewHolderType.FOOTER.value ||
                    viewType == ViewHolderType.SPACER.value
                ) {
                    topicsRowGamepodsNumber
                } else {
                    SPAN
                }
            } ?: SPAN
        }
    }
    /**
     * Adds a top gap only to items whose adapter position is greater than the column count. With 3
     * columns, positions 0 to 3 get no gap and position 4 on gets gamePodVerticalGapMargin. A
     * detached view reports position -1 and also gets no gap.
     */
    private val gridSpacingDecorator = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) > topicsRowGamepodsNumber) {
                outRect.top = gamePodVerticalGapMargin
            }
        }

    }
    /**
     * Calls the nav bar listener with zero scroll deltas, so it can place the nav bar and header
     * for the current position without a real scroll.
     */
    private val scrollListenerRunnable = Runnable {
        categoryNavBarScrollListener?.onScrolled(recyclerView, 0, 0)
    }


    /**
     * Needs the binding, so it only runs after the view exists.
     */
    private fun init() {

        // The data set is fetched from topicProvider with the current topic and the spacer height,
        // and the games are declared to start at index 1.
        pageRecyclerAdapter = PageRecyclerAdapter(object : PageDataSource {
            override fun getParameters(): Bundle {
                return Bundle()
            }

            override fun getStartOfGamesIndex(): Int {
                return START_OF_GAMES_INDEX
            }

            override fun <T : PageItem?> getDataSet(): List<T> {
                return topicProvider.getTopicDetailsDataSet(
                    topicDictionary,
                    spacerHeight
                )
            }
        }, onItemClickListener).apply {

            delegatesManager.addDelegate(ViewHolderType.SPACER, SpacerDelegate())
            delegatesManager.addDelegate(ViewHolderType.GAME_POD, GamePodDelegate())
            delegatesManager.addDelegate(ViewHolderType.FOOTER, FooterDelegate())
        }

        recyclerView.apply {
            adapter = pageRecyclerAdapter
            layoutManager = GridLayoutManager(
                this.context,
                topicsRowGamepodsNumber,
                SPAN,
                false
            ).apply {
                spanSizeLookup = this@TopicDetailFragment.spanSizeLookup
            }
            addItemDecoration(gridSpacingDecorator)
        }

        // The nav bar is looked up from the whole view hierarchy and may be absent. In that case
        // no scroll listener is added and categoriesNavBarContainer stays null, which turns off
        // the nav bar handling elsewhere.
        val categoriesNavBarContainer = recyclerView.rootView.findViewById<View?>(R.id.categoriesNavBarContainer)?.also { navBar ->
            UIEventMessage_Categories(
                UIEventMessageType.CATEGORIES_NAVBAR_FULLY_SHOW
            )

            CategoryNavBarScrollListener(
                navBar,
                topicHeaderFrame,
                recyclerView
            ).also { listener ->
                recyclerView.addOnScrollListener(listener)
                categoryNavBarScrollListener = listener
            }

            // Lays the list out again with its top at the nav bar's height, so the first rows are
            // not hidden behind the nav bar.
            recyclerView.let { flattenedRecycler ->
                flattenedRecycler.layout(
                    flattenedRecycler.left,
                    navBar.height,
                    flattenedRecycler.right,
                    flattenedRecycler.bottom
                )
            }
        }
        this.categoriesNavBarContainer = categoriesNavBarContainer

        // Refreshes the adapter so it reads the data set for the topic loaded in onCreate.
        recyclerView.adapter?.notifyDataSetChanged()

        topicName.text = topicDictionary?.let { getTopicName(it) }
        imageButtonClose.setOnClickListener {
            onBackKeyPressed()
        }
    }

    /**
     * Moves the list below the nav bar and shifts the header down by the nav bar's height; does
     * nothing when no nav bar was found.
     */
    private fun onCategoriesNavbarFullyShow() {
        categoriesNavBarContainer?.also { navBar ->
            recyclerView.also { flattenedRecycler ->
                flattenedRecycler.layout(
                    flattenedRecycler.left,
                    navBar.height,
                    flattenedRecycler.right,
                    flattenedRecycler.bottom
                )
            }

            topicHeaderFrame.translationY = navBar.height.toFloat()
        }
    }

    /**
     * If the Bundle has no layout manager state, null is passed to the layout manager.
     */
    private fun restoreInstanceState(input: Bundle) {
        recyclerView.layoutManager?.onRestoreInstanceState(input.getParcelable(BundleKey.LAYOUT_MANAGER_STATE.name))
    }

    private var onSaveInstanceWasCalled = false

    /**
     * Fills a fresh Bundle through the overload below, so the state stored with the presentation
     * layer has the same form as a normal save.
     */
    private fun saveInstanceState(): Bundle =
        Bundle().also(::saveInstanceState)

    /**
     * Marks that a save happened, which onDestroyView checks. It also stores the grid's scroll
     * position and then the base fragment state.
     */
    private fun saveInstanceState(output: Bundle) {
        onSaveInstanceWasCalled = true
        recyclerView.layoutManager?.also { layoutManager ->
            output.putParcelable(BundleKey.LAYOUT_MANAGER_STATE.name, layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(output)
    }

    override fun getAnalyticsAttributes(): Map<String, String> {
        return topicProvider.getTopicsDetailAnalyticsAttributes(topicDictionary)
    }

    override fun getAnalyticsTag(): String {
        return topicProvider.getTopicsDetailAnalyticsTag(topicDictionary)
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    private fun getTopicName(topic: Topic): String? {
        return topic.description
    }

    override fun injectLayout(layoutInflater: LayoutInflater, parent: ViewGroup?) =
        TopicDetailBinding.inflate(layoutInflater, parent, false)

    /**
     * Pops this fragment's back stack entry and everything above it, then returns true so the back
     * key counts as handled.
     */
    override fun onBackKeyPressed(): Boolean {
        UIEventMessage_Categories(
            UIEventMessageType.CATEGORIES_NAVBAR_FULLY_SHOW
        )

        fragmentManager?.popBackStack(
            TAG,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )


        UIEventMessage_Categories(
            UIEventMessageType.CATEGORIES_TOPICS_DETAIL_DISMISSED
        )

        return true
    }

    /**
     * The topic is read before super.onCreate, so it is set before any later lifecycle step or
     * analytics call uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        topicDictionary = topicProvider.getTopicsDictionaryFromBundle(arguments)

        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // onSaveInstanceState sets this flag and onResume clears it. If the view is torn down
        // without a save while the fragment is not being removed, the state is stored with the
        // presentation layer under TAG instead, and onViewStateRestored reads it back from there.
        if (!onSaveInstanceWasCalled && !isRemoving) {
            presentationLayer?.saveSavedStateBundle(TAG, saveInstanceState())
        }

        // The listener and any pending runnable are removed before super.onDestroyView, while
        // recyclerView is still reachable through the binding.
        categoryNavBarScrollListener?.also {
            recyclerView.removeOnScrollListener(it)
        }

        clearScrollListenerRunnable()

        super.onDestroyView()
    }

    /**
     * Events from the event bus are only queued here; they are acted on in uiReadyToBeUpdated.
     */
    @Subscribe
    fun onEventMessage(eventMessage: UIEventMessage<*>) {
        addToUIEventQueue(eventMessage)
    }

    /**
     * Clears the save flag, so a later teardown without a save again stores the state with the
     * presentation layer.
     */
    override fun onResume() {
        super.onResume()

        onSaveInstanceWasCalled = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        saveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view's parent is cast to View, so this needs the view to be attached to a parent.
        lifecycle.addSiblingViewsFocusabilityBlocker(view.parent as View)
        super.onViewCreated(view, savedInstanceState)

        // init runs after super.onViewCreated and before onViewStateRestored, so
        // categoriesNavBarContainer is set before the restore step posts the runnable.
        init()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // Without a saved state, fall back to the one kept by the presentation layer.
        val state = savedInstanceState ?: presentationLayer?.getAndConsumeSavedStateBundle(TAG)
        state?.also {
            restoreInstanceState(it)
        }
        super.onViewStateRestored(state)

        // Posted rather than called directly, so the nav bar listener runs after the restored
        // scroll position has been laid out.
        categoriesNavBarContainer?.also {
            it.post(scrollListenerRunnable)
        }
    }

    /**
     * Drains the whole queue. Events that are not TOPIC_UPDATE, or that carry no TopicUpdate, are
     * removed but ignored.
     */
    override fun uiReadyToBeUpdated() {
        while (hasUIEvents()) {
            val item = getUiEvent()

            if (item.uiEventType == UIEventMessageType.TOPIC_UPDATE) {

                when ((item.getDataObject() as? TopicUpdate)?.event) {
                    TopicUpdate.Event.CONTENT_UPDATED -> {
                        pageRecyclerAdapter?.notifyDataSetChanged()
                    }

                    TopicUpdate.Event.CATEGORIES_NAVBAR_FULLY_SHOW -> {
                        onCategoriesNavbarFullyShow()
                    }

                    TopicUpdate.Event.TAG_SCREEN -> {
                        topicProvider.tagTopicDetailScreen(topicDictionary)
                    }

                    TopicUpdate.Event.CATEGORIES_ON_NAVBAR_SAME_BUTTON_CLICKED -> {
                        // A second tap on the same nav bar button scrolls the list back to the
                        // top.
                        recyclerView.smoothScrollToPosition(0)
                    }
                    TopicUpdate.Event.NETWORK_REQUEST_FAILURE_TOPICS_GAMES -> {
                        // A failed games request shows the fail-to-load screen as a child of this
                        // fragment.
                        presentationLayer?.showChildFailToLoad(FailToLoadFragment::class.java, childFragmentManager)
                    }
                    else -> {}
                }
            }
        }
    }
}
