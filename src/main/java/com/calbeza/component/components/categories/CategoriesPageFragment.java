/*
 * Shows a swipeable pager of game category pages, with an extra topics page after them when the
 * shared navigation provider reports topics. The page list, the selected position and the topics
 * flag all come from that provider, so this fragment keeps little content state of its own.
 * onCreate registers the fragment as the provider's page listener, and onResume runs
 * processContentData. That call builds the adapter once, applies any pending data-set change,
 * restores the selected page and handles one-shot CATEGORY_NAME/GAME_ID arguments. Event-bus
 * category updates are queued and drained in uiReadyToBeUpdated, and page changes feed the
 * analytics screen and category-change tags.
 */
package com.calbeza.component.components.categories;

import com.calbeza.component.analytics.AnalyticsTags;
import com.calbeza.component.R;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calbeza.component.AppDepComponent;
import com.calbeza.component.components.topics.TopicsListFragment;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.component.uiEvents.UIEventMessage_SelectBottomNavItem;

import h8.CategoriesPageFragmentBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l5.CategoriesNavigationProvider;
import l5.CategoriesPageCommitRunnable;
import l5.CategoryPageFragment;

import l8.PageSelectedListener;
import l8.UIEvent;
import l8.PresentationLayer;
import l8.UIEventReceiver;

public final class CategoriesPageFragment extends k8.BaseFragment<CategoriesPageFragmentBinding> implements UIEventReceiver, l5.CategoriesPageListener {

    private static final String CATEGORIES_NAVBAR_TRANSLATION_Y = "CATEGORIES_NAVBAR_TRANSLATION_Y";
    /**
     * Sentinel returned by the page lookups when no page matches; callers compare against it
     * before moving the pager.
     */
    private static final int PAGE_NOT_FOUND = -1;
    private static final String SELECTED_CATEGORY_PAGE = "SELECTED_CATEGORY_PAGE";
    private static final String DO_NOTIFY_DATASET_CHANGED = "DO_NOTIFY_DATASET_CHANGED";
    /**
     * Matched case-insensitively to select the topics page, and also used as that page's name in
     * analytics attributes.
     */
    private static final String TOPICS_URL_FRIENDLY_NAME = "More";
    public static final Companion Companion = new Companion();
    public static final int $stable = 8;
    private static final String TAG = CategoriesPageFragment.class.getCanonicalName();
    /**
     * Guards doNotifyDataSetChanged, because categoryPageUpdate may set the flag from a different
     * call path than the pager refresh that reads and clears it.
     */
    private final Object dataSetChangedLock = new Object();
    private CategoriesStatePagerAdapter categoriesStatePagerAdapter;
    /**
     * True only on a fresh start (no saved state); the first processContentData that finds
     * category data tags the current page once and then clears it.
     */
    private boolean initiallyViewed;
    private boolean doNotifyDataSetChanged;
    /**
     * Set when a navbar button click event arrives and reset by the next onCategoryPageSelected,
     * so that page change is tagged as a tap rather than a swipe.
     */
    private boolean isCategoryTapped;

    public final static class Companion {

        public final String getTAG() { return CategoriesPageFragment.TAG; }

        private Companion() {
        }

        private final void runOnCommitFragmentTransaction() {
            UIEventMessage_SelectBottomNavItem eventMessageCategories = new UIEventMessage_SelectBottomNavItem(UIEventMessageType.BOTTOM_NAVBAR_SELECT_GAMES_TAB);
        }

    }

    public enum BundleKey {
        CATEGORIES_STATE_PAGER_ADAPTER
    }

    public static void onShowFragmentTransactionCommitted() {
        Companion.runOnCommitFragmentTransaction();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    private AppDepComponent.AnalyticsInterface getAnalyticsHandler() {
        return AppDepComponent.getComponentDep().getAnalyticsHandler();
    }

    private CategoriesNavigationProvider getCategoriesNavigationProvider() {
        return AppDepComponent.getComponentDep().getCategoriesNavigationProvider();
    }

    private l5.CategoriesPageListener getCategoriesPageListener() {
        return getCategoriesNavigationProvider().getCategoriesPageListener();
    }

    private void setCategoriesPageListener(l5.CategoriesPageListener listener) {
        getCategoriesNavigationProvider().setCategoriesPageListener(listener);
    }

    private void setSelectedItemPos(int position) {
        AppDepComponent.getComponentDep().getCategoriesNavigationProvider().setSelectedItemPos(position);
    }

    private boolean getHasTopics() {
        return getCategoriesNavigationProvider().getHasTopics();
    }

    private int getSelectedItemPos() {
        return getCategoriesNavigationProvider().getSelectedItemPos();
    }

    private boolean getDataSetChanged() {
        synchronized(dataSetChangedLock) {
            return doNotifyDataSetChanged;
        }
    }

    private void setDataSetChanged(boolean doDataSetChanged) {
        synchronized(dataSetChangedLock) {
            this.doNotifyDataSetChanged = doDataSetChanged;
        }
    }

    private boolean hasGameCategoryDictionaryElements() {
        return getCategoriesNavigationProvider().getHasGameCategoryDictionaryElements();
    }

    /**
     * Returns an empty list rather than the provider's list when the provider reports no elements,
     * so page counts and lookups see zero categories.
     */
    private List<GameCategoryDictionary> getCategoryDictionaryList() {
        return hasGameCategoryDictionaryElements() ? getCategoriesNavigationProvider().getCategoryDictionaryList() : new ArrayList<>();
    }

    private float categoriesNavBarTranslationY;
    private String initialCategoryPageRequested;
    private String openGameInfoRequested;

    /**
     * Order matters here: init must create the adapter before doNotifyDataSetChanged, otherwise a
     * pending change would be dropped against a null adapter.
     */
    private void processContentData() {
        init();
        doNotifyDataSetChanged();

        if(hasGameCategoryDictionaryElements()) {
            getFragmentViewPager().setCurrentItem(getSelectedCategoryPage());
            if (initiallyViewed) {
                tagCategoryViewed(getSelectedCategoryPage(), getSelectedCategoryPage(), false);
                initiallyViewed = false;
            }
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Passing the current field as the default keeps an earlier pending request when
                // the key is absent.
                initialCategoryPageRequested = arguments.getString("CATEGORY_NAME", initialCategoryPageRequested);
                openGameInfoRequested = arguments.getString("GAME_ID", openGameInfoRequested);
                // Removing the keys makes the deep link one-shot, so later resumes do not jump
                // back to the requested page.
                arguments.remove("CATEGORY_NAME");
                arguments.remove("GAME_ID");
                if (initialCategoryPageRequested != null) {
                    int CATEGORY_POSITION = selectPage(initialCategoryPageRequested);
                    if (CATEGORY_POSITION != PAGE_NOT_FOUND) {
                        if (this.openGameInfoRequested != null) {
                            // instantiateItem returns the existing page fragment for that position
                            // or creates one, so the game info request reaches the page that was
                            // just selected.
                            FragmentStatePagerAdapter pagerAdapter = this.categoriesStatePagerAdapter;
                            if(pagerAdapter != null) {
                                ((CategoryPageFragment) pagerAdapter.instantiateItem(getFragmentViewPager(), CATEGORY_POSITION)).openGameInfo(openGameInfoRequested);
                            }
                        }
                    }
                    // Cleared whether or not the page was found, so an unknown name is not retried
                    // on the next resume.
                    initialCategoryPageRequested = null;
                    openGameInfoRequested = null;
                }
            }
        }
    }

    /**
     * The background is reapplied on every call, but the adapter and the page listener are set up
     * only while the adapter field is null.
     */
    private void init() {
        Context context = getContext();
        if(context != null) {
            g7.a_2.Companion.setBingoPragmaticBackground(context, getCategoriesPageContainer());
        }

        if(categoriesStatePagerAdapter == null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            categoriesStatePagerAdapter = new CategoriesStatePagerAdapter(childFragmentManager);
            ViewPager fragmentViewPager = getFragmentViewPager();
            fragmentViewPager.setAdapter(categoriesStatePagerAdapter);
            // Keeps one neighbouring page on each side alive.
            fragmentViewPager.setOffscreenPageLimit(1);
            fragmentViewPager.setCurrentItem(getSelectedCategoryPage());
            fragmentViewPager.addOnPageChangeListener((PageSelectedListener) position -> onCategoryPageSelected(position));
        }
    }

    /**
     * The source position comes from the provider's stored selection, not from the pager.
     * isCategoryTapped decides whether the change is tagged as a tap or a swipe.
     */
    public final void onCategoryPageSelected(int onPageSelected) {
        tagCategoryViewed(getSelectedCategoryPage(), onPageSelected, isCategoryTapped);
        new UIEventMessage_Categories(UIEventMessageType.CATEGORIES_ON_PAGE_SWIPED, Integer.valueOf(onPageSelected));
        new UIEventMessage_Categories(UIEventMessageType.CATEGORIES_NAVBAR_FULLY_SHOW);
        isCategoryTapped = false;
    }

    private int getSelectedCategoryPage() {
        return getSelectedItemPos();
    }

    /**
     * Jumps without a smooth scroll and returns the looked-up position, so processContentData can
     * tell whether to open game info.
     */
    private int selectPage(String urlFriendlyName) {
        int pagePosition = getPagePosition(urlFriendlyName);
        if(pagePosition != PAGE_NOT_FOUND) {
            getFragmentViewPager().setCurrentItem(pagePosition, false);
        }
        return pagePosition;
    }

    private void selectPage(int categoryId) {
        if(getPagePosition(categoryId) != PAGE_NOT_FOUND) {
            getFragmentViewPager().setCurrentItem(getPagePosition(categoryId), false);
        }
    }

    /**
     * The loop does not break, so the last matching entry wins; indexOf then gives that entry's
     * first equal index. For example, with list [slots, live], "LIVE" gives 1, and "more" gives 2
     * when topics exist.
     */
    private int getPagePosition(String urlFriendlyName) {
        int pagePosition = PAGE_NOT_FOUND;
        if(getHasTopics() && urlFriendlyName.equalsIgnoreCase(TOPICS_URL_FRIENDLY_NAME)) {
            pagePosition = getCategoryTopicsPagePosition();
        } else {
            List<GameCategoryDictionary> dictionaryList = getCategoryDictionaryList();
            if(dictionaryList != null) {
                for(GameCategoryDictionary dictionary : dictionaryList) {
                    if(urlFriendlyName.equalsIgnoreCase(dictionary.getUrlFriendlyName())) {
                        pagePosition = dictionaryList.indexOf(dictionary);
                    }
                }
            }
        }
        return pagePosition;
    }

    private int getPagePosition(int categoryId) {
        int pagePosition = PAGE_NOT_FOUND;
        // With topics enabled, -2 selects the topics page; any other value is matched against each
        // dictionary entry's getId.
        if (getHasTopics() && categoryId == -2) {
            pagePosition = getCategoryTopicsPagePosition();
        } else {
            List<GameCategoryDictionary> dictionaryList = getCategoryDictionaryList();
            if(dictionaryList != null) {
                for(GameCategoryDictionary dictionary : dictionaryList) {
                    if (dictionary.getId() == categoryId) {
                        pagePosition = dictionaryList.indexOf(dictionary);
                    }
                }
            }
        }
        return pagePosition;
    }

    /**
     * The topics page always sits after the categories, so its position is the list size; with 5
     * categories it is page 5.
     */
    private int getCategoryTopicsPagePosition() {
        List<GameCategoryDictionary> dictionaryList = getCategoryDictionaryList();
        return dictionaryList == null ? 0 : dictionaryList.size();
    }

    private boolean isTopicPagePosition(int pagePosition) {
        return getCategoryTopicsPagePosition() == pagePosition;
    }

    @Override
    public CategoriesPageFragmentBinding injectLayout(LayoutInflater inflater, ViewGroup container) {
        return CategoriesPageFragmentBinding.inflate(inflater, container, false);
    }

    @Override
    public ViewGroup getNavBarContainer() {
        CategoriesPageFragmentBinding binding = getBinding();
        return binding == null ? null : binding.categoriesNavBarContainer;
    }

    @Override
    public String getAnalyticsTag() {
        return AnalyticsTags.Screens.GAMES.getTag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment so the provider can call categoryPageUpdate; onDestroy
        // unregisters it by setting null.
        setCategoriesPageListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A restore takes the selection, navbar offset and pending flag from the bundle. A fresh
        // start instead shows the navbar with the fragment arguments and marks the first view for
        // tagging.
        if (savedInstanceState != null) {
            setSelectedItemPos(savedInstanceState.getInt("SELECTED_CATEGORY_PAGE", 0));
            categoriesNavBarTranslationY = savedInstanceState.getFloat(CATEGORIES_NAVBAR_TRANSLATION_Y, 0);
            doNotifyDataSetChanged = savedInstanceState.getBoolean(DO_NOTIFY_DATASET_CHANGED, false);
        }
        if(savedInstanceState == null) {
            PresentationLayer hp = getPresentationLayer();
            if(hp != null) {
                hp.showCategoriesNavBar(getChildFragmentManager(), getArguments());
            }
            initiallyViewed = true;
        }
    }

    public void onResume() {
        // Content is processed before super.onResume, so the pager and selection are set by the
        // time base-class resume logic runs.
        processContentData();
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        // Pager state is stored under the enum name and given back to the pager in
        // onViewStateRestored, before super restores child state.
        outState.putParcelable(CategoriesPageFragment.BundleKey.CATEGORIES_STATE_PAGER_ADAPTER.name(), getFragmentViewPager().onSaveInstanceState());
        outState.putInt(SELECTED_CATEGORY_PAGE, getSelectedCategoryPage());
        outState.putFloat(CATEGORIES_NAVBAR_TRANSLATION_Y, categoriesNavBarTranslationY);
        outState.putBoolean(DO_NOTIFY_DATASET_CHANGED, doNotifyDataSetChanged);
        super.onSaveInstanceState(outState);
    }

    public void onViewStateRestored(Bundle bundle) {
        if(bundle != null) {
            getFragmentViewPager().onRestoreInstanceState(bundle.getParcelable(BundleKey.CATEGORIES_STATE_PAGER_ADAPTER.name()));
        }
        super.onViewStateRestored(bundle);
        // Reapplies the navbar offset at once (duration 0); the value was captured in
        // onDestroyView or restored in onViewCreated.
        getCategoriesNavBarContainer().animate().translationY(categoriesNavBarTranslationY).setDuration(0).start();
    }

    public void onDestroyView() {
        categoriesNavBarTranslationY = getCategoriesNavBarContainer().getTranslationY();
        super.onDestroyView();
    }

    public void onDestroy() {
        setCategoriesPageListener(null);
        super.onDestroy();
    }

    public FragmentTransaction getShowFragmentTransaction(FragmentTransaction fragmentTransaction) {
        // The runnable is registered before replace, so it fires once this transaction commits.
        fragmentTransaction.runOnCommit(CategoriesPageCommitRunnable.b);
        fragmentTransaction.replace(R.id.homeScreenChildContainer, this, TAG);
        return fragmentTransaction;
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onEventMessage(UIEventMessage_CategoryUpdate<?> eventMessage) {
        // Only queued here; the update is applied later in uiReadyToBeUpdated.
        addToUIEventQueue(eventMessage);
    }

    @Override
    public void uiReadyToBeUpdated() {
        // Drains every queued event. Each continue skips to the next queued event when the
        // command, its type or the click position is null.
        while (hasUIEvents()) {
            UIEvent uiEvent = getUiEvent();
            switch(uiEvent.getUIEventType()) {
                case CATEGORY_PAGE_UPDATE: {
                    CategoryUpdate categoryUpdateCommand = ((UIEventMessage_CategoryUpdate<?>) uiEvent).getCategoryUpdateCommand();
                    if(categoryUpdateCommand == null) continue;
                    CategoryUpdate.Event updateType = categoryUpdateCommand.getEvent();
                    if(updateType == null) continue;
                    switch (updateType) {
                        case CORE_CONTENT_UPDATED:
                            processContentData();
                            break;

                        case CATEGORIES_ON_NAVBAR_BUTTON_CLICKED:{
                            isCategoryTapped = true;
                            Number position = categoryUpdateCommand.getCategoryPosition();
                            if(position == null) continue;
                            int CATEGORY_POSITION = position.intValue();
                            selectPage(CATEGORY_POSITION);
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;

            }
        }
    }

    @SuppressLint("WrongConstant")
    public final class CategoriesStatePagerAdapter extends FragmentStatePagerAdapter {
        @SuppressLint("WrongConstant")
        public CategoriesStatePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, 0);
        }

        /**
         * Counts the categories plus one for topics. For example, 4 categories with topics gives
         * 5. With no category elements the list is empty, so the count is 1 with topics or 0
         * without; a null list gives 0.
         */
        public int getCount() {
            List<GameCategoryDictionary> dictionaryList = getCategoryDictionaryList();
            int count = 0;
            if(dictionaryList != null) {
                if(hasGameCategoryDictionaryElements()) {
                    count += dictionaryList.size();
                }
                if (getHasTopics()) {
                    count += 1;
                }
            }
            return count;
        }

        /**
         * Positions before the topics slot map to dictionary entries by index; the topics slot
         * gets a topics list built from this fragment's arguments.
         */
        public k8.BaseFragment<? extends androidx.viewbinding.ViewBinding> getItem(int position) {
            k8.BaseFragment fragment;
            if(getHasTopics() && isTopicPagePosition(position)) {
                fragment = TopicsListFragment.Companion.getInstance(getArguments());
            } else {
                List<GameCategoryDictionary> categoryDictionaryList = getCategoryDictionaryList();
                GameCategoryDictionary dictionary = categoryDictionaryList == null ? null : categoryDictionaryList.get(position);
                fragment = CategoryPageFragment.Companion.getInstance(dictionary);
            }
            return fragment;
        }

        /**
         * Returning POSITION_NONE makes the pager drop and recreate every page on
         * notifyDataSetChanged, so pages reflect the new dictionary list.
         */
        public int getItemPosition(Object object) {
            return -2;
        }

        /**
         * Flushes any pending change at the start of each pager update pass, not only on resume.
         */
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            doNotifyDataSetChanged();
        }
    }

    /**
     * The flag is cleared before notifying so that the startUpdate run by the resulting pager
     * refresh finds it false and does not notify again.
     */
    private void doNotifyDataSetChanged() {
        if(getDataSetChanged()) {
            setDataSetChanged(false);
            FragmentStatePagerAdapter pagerAdapter = categoriesStatePagerAdapter;
            if(pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void categoryPageUpdate() {
        setDataSetChanged(true);
    }

    public final ViewPager getFragmentViewPager() {
        // Dereferences the binding directly, so it is valid only while the view exists.
        return getBinding().fragmentPagerContainer;
    }

    public final FrameLayout getCategoriesPageContainer() {
        return getBinding().categoriesPageContainer;
    }

    public final FrameLayout getCategoriesNavBarContainer() {
        return getBinding().categoriesNavBarContainer;
    }

    /**
     * Resolves the destination name from the topics slot or a dictionary entry, with a bounds
     * check. A screen tag is sent only for category pages. A change event is sent only when the
     * positions differ and a name was found; for example, 0→2 tags both, while 2→2 tags only the
     * screen.
     */
    public final void tagCategoryViewed(int sourcePagePosition, int destinationPagePosition, boolean isCategoryButton) {
        String firstFriendlyName = null;
        if(getHasTopics() && isTopicPagePosition(destinationPagePosition)) {
            firstFriendlyName = TOPICS_URL_FRIENDLY_NAME;
            UIEventMessage_Categories eventMessageCategories = new UIEventMessage_Categories(UIEventMessageType.CATEGORIES_TOPICS_SELECTED);
        } else {
            List<GameCategoryDictionary> categoryDictionaryList = getCategoryDictionaryList();
            if(categoryDictionaryList != null && categoryDictionaryList.size() > destinationPagePosition) {
                String urlFriendlyName = categoryDictionaryList.get(destinationPagePosition).getUrlFriendlyName();
                if(urlFriendlyName != null) {
                    tagCategoryScreen(urlFriendlyName);
                    firstFriendlyName = urlFriendlyName;
                }
            }
        }

        if(sourcePagePosition != destinationPagePosition && firstFriendlyName != null) {
            tagCategoryChanged(sourcePagePosition, firstFriendlyName, isCategoryButton);
        }
    }

    private void tagCategoryChanged(int sourcePagePosition, String destinationFriendlyName, boolean isCategoryButton) {
        try {
            String sourceFriendlyName = null;
            if(getHasTopics() && isTopicPagePosition(sourcePagePosition)) {
                sourceFriendlyName = TOPICS_URL_FRIENDLY_NAME;
            } else {
                List<GameCategoryDictionary> categoryDictionaryList = getCategoryDictionaryList();
                // The source lookup has no bounds check; an out-of-range index throws and is
                // caught below. A null entry or name leaves the source attribute null in the map.
                if(categoryDictionaryList != null) {
                    GameCategoryDictionary dictionary = categoryDictionaryList.get(sourcePagePosition);
                    if(dictionary != null) {
                        sourceFriendlyName = dictionary.getUrlFriendlyName();
                    }
                }
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put(AnalyticsTags.AttributeKeys.SOURCE.getKey(), sourceFriendlyName);
            map.put(AnalyticsTags.AttributeKeys.DESTINATION.getKey(), destinationFriendlyName);
            // Chooses TAP when the change came from a navbar button and SWIPE otherwise.
            String userAction = (isCategoryButton ? AnalyticsTags.AttributeValues.TAP : AnalyticsTags.AttributeValues.SWIPE).getValue();
            map.put(AnalyticsTags.AttributeKeys.USER_ACTION.getKey(), userAction);
            getAnalyticsHandler().tagScreen(AnalyticsTags.Events.CATEGORY_CHANGED.getTag(), map);
        } catch (IndexOutOfBoundsException e) {
            // source position is no longer in the list; skip tagging
        }
    }

    /**
     * Sends one screen tag with the category's friendly name as its only attribute.
     */
    private void tagCategoryScreen(String urlFriendlyName) {
        Map<String, String> entries = new HashMap<String, String>();
        entries.put(AnalyticsTags.AttributeKeys.CATEGORY_KEY.getKey(), urlFriendlyName);
        AppDepComponent.AnalyticsInterface analyticsHandler = getAnalyticsHandler();
        String categoryScreenTag = AnalyticsTags.Screens.CATEGORY.getTag();
        analyticsHandler.tagScreen(categoryScreenTag, entries);
    }
}
