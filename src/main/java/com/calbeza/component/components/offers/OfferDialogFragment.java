/*
 * Shows a promotional offer as a dialog fragment and routes every user action on it to a shared
 * OfferDialogProvider. On creation it builds an OfferDialogModel from the dialog data and fills
 * the image, texts, buttons and terms section, hiding any part whose text is empty; a feature flag
 * picks between a CTA-list button setup and a fixed claim/continue/not-interested setup, and
 * onClick reads the button tags to match. Taps on buttons, close, back, terms, game pods and
 * view-all are reported to the provider. Updates arrive as queued UI events that
 * uiReadyToBeUpdated drains to close the dialog, toggle the loading overlay or claim-button
 * loading, or switch to the claimed view with eligible games. Terms, claimed and loading state are
 * written to the provider on save and read back after recreation.
 */
package com.calbeza.component.components.offers;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.viewmodel.CreationExtras;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.component.AppDepComponent;
import com.calbeza.component.R;
import com.calbeza.component.analytics.AnalyticsTags.AttributeKeys;
import com.calbeza.component.analytics.AnalyticsTags.Screens;
import com.calbeza.component.providers.HardcodedFeaturesProvider;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.component.uiEvents.UIEventMessage_DisplayDialog;
import com.calbeza.component.uiEvents.UIEventMessage_Local;
import com.calbeza.component.widgets.LoadingButton;

import j8.EligibleGame;

import java.util.List;
import java.util.Map;

import k8.BaseDialogFragment;

import org.greenrobot.eventbus.Subscribe;

import x6.OfferDialogCta;
import x6.OfferDialogData;
import x6.OfferDialogProvider;
import x6.UIEventMessage;

import q8.ViewFocusUtils;

import l8.UIEvent;

public class OfferDialogFragment extends BaseDialogFragment {

    /**
     * Serves both as the fragment tag in getShowFragmentTransaction and as the key passed when
     * building the model in showDialog.
     */
    public static final String TAG = OfferDialogFragment.class.getCanonicalName();

    /**
     * Taken from the dependency component when the fragment is constructed. Terms, claimed and
     * loading flags are written to it in onSaveInstanceState and read back after recreation
     * instead of from the Bundle, so that restore works only if this provider keeps those values.
     */
    public OfferDialogProvider dialogProvider = AppDepComponent.getComponentDep().getOfferDialogProvider();
    /**
     * Set only by close(); onDestroy checks it so that the provider's completion callback runs
     * only for a removal that close() started, not for any other destruction.
     */
    private boolean hasProviderRequestedRemoval;
    /**
     * Built in onCreate; every init method reads it, so it must exist before onViewCreated runs.
     */
    private OfferDialogModel offersDialogModel = null;

    @BindView(R.id.imageViewOffer)
    public ImageView imageViewOffer;
    @BindView(R.id.textViewTitle)
    public TextView textViewTitle;
    @BindView(R.id.textViewDescription)
    public TextView textViewDescription;
    @BindView(R.id.buttonPositive)
    public LoadingButton positiveButton;
    @BindView(R.id.buttonNegative)
    public Button negativeButton;
    @BindView(R.id.viewDivider)
    public View viewDivider;
    @BindView(R.id.layoutTermsConditions)
    public LinearLayout layoutTermsConditions;
    @BindView(R.id.scrollViewTermsConditions)
    public NestedScrollView scrollViewTermsConditions;
    @BindView(R.id.textViewTermsConditionsTitle)
    public TextView textViewTermsConditionsTitle;
    @BindView(R.id.imageViewTermsConditionsChev)
    public ImageView imageViewTermsConditionsChev;
    @BindView(R.id.textViewTermsConditions)
    public TextView textViewTermsConditions;
    @BindView(R.id.viewButtonsArea)
    public View buttonsArea;
    @BindView(R.id.viewOfferClaimedArea)
    public View offerClaimedArea;
    @BindView(R.id.imageViewOfferClaimed)
    public ImageView imageViewOfferClaimed;
    @BindView(R.id.textViewOfferClaimed)
    public TextView textViewOfferClaimed;
    @BindView(R.id.viewEligibleGamesArea)
    public View eligibleGamesArea;
    @BindView(R.id.imageViewEligibleGame1)
    public ImageView eligibleGame1;
    @BindView(R.id.imageViewEligibleGame2)
    public ImageView eligibleGame2;
    @BindView(R.id.imageViewEligibleGame3)
    public ImageView eligibleGame3;
    @BindView(R.id.imageViewEligibleGame4)
    public ImageView eligibleGame4;
    @BindView(R.id.textViewEligibleGames)
    public TextView textViewEligibleGames;
    @BindView(R.id.textViewViewAll)
    public TextView textViewViewAll;
    @BindView(R.id.progressBarContainer)
    public FrameLayout progressBarContainer;

    /**
     * MAX matches the four pod image views. MIN is used both as the "needs more than one game"
     * threshold and as the odd-count remainder in initEligibleGamesArea.
     */
    public static final int ELIGIBLE_GAMEPODS_MAX = 4;
    public static final int ELIGIBLE_GAMEPODS_MIN = 1;
    public static final int LOADING_START_TIME_DELAY_MILLIS = 1000;

    ///////////////////////////////////////////////////////////////////////////
    // Init
    ///////////////////////////////////////////////////////////////////////////


    public static void showDialog(OfferDialogData dialogData) {
        // The model is keyed by TAG, the same tag the fragment is added under.
        new UIEventMessage_DisplayDialog(UIEventMessageType.SHOW_OFFER_DIALOG, OfferDialogModel.Companion.create(TAG, dialogData));
    }


    @Override
    public int getInjectLayout() {
        return R.layout.pre_game_dialog_offer_fragment;
    }

    @Override
    public FragmentTransaction getShowFragmentTransaction(FragmentTransaction ft) {
        // Custom animations apply only to operations added after this call, so this call must come
        // before add.
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.add(R.id.mainContainer, this, TAG);
        return ft;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set ahead of super.onCreate so it is already in place during the base
        // class's own onCreate.
        setRegisterForEvents(true);
        super.onCreate(savedInstanceState);
        // Wraps the data carried by the base dialog model, which showDialog supplied.
        offersDialogModel = new OfferDialogModel(getDialogModel().getDialogData());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //ensure nothing behind this dialog can be interacted with
        ViewFocusUtils.addSiblingViewsFocusabilityBlocker(getLifecycle(), view);

        // Order matters: the buttons must be set before initTermsConditions, because the divider
        // copies the negative button's visibility.
        initImage();
        initTitle();
        initDescription();
        if (isOffersGoService()) {
            initCallToActionsV2();
        } else {
            initCallToActions();
        }
        // On a first show the terms always start collapsed; the provider's saved flag is honoured
        // only when recreating from saved state.
        initTermsConditions(savedInstanceState != null && dialogProvider.isTermsConditionsVisible());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores the overlay and claimed view from flags the provider stored during
        // onSaveInstanceState. A fresh show skips this, so the claimed view appears only after a
        // claim event.
        if (savedInstanceState != null) {
            progressBarContainer.setVisibility(dialogProvider.isGlobalLoading() ? View.VISIBLE : View.GONE);
            if (dialogProvider.isOfferClaimed()) {
                setOfferClaimedArea();
                initEligibleGamesArea();
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The completion callback is submitted to run on the main thread rather than called inline
        // from onDestroy.
        if (hasProviderRequestedRemoval) {
            submitOnDifferentMainExecutionThread(() -> dialogProvider.onCloseDialogComplete());
        }
    }

    @Override
    public void onResume() {
        // The CLOSE event is only queued here; close() actually runs when uiReadyToBeUpdated
        // drains the queue.
        if (!isOrientationChanged()) {
            // queue a close of this dialog unless the resume follows an orientation change
            sendLocalUiEvent(OfferDialogUiUpdate.Event.CLOSE, null);
        }
        // The provider is told whether this resume followed a rotation, so it can make the same
        // distinction.
        dialogProvider.onResume(isOrientationChanged());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        dialogProvider.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The null check and the getView() check cover a save with no bound views, where reading
        // the bound fields would fail.
        if (scrollViewTermsConditions != null) {
            dialogProvider.setTermsConditionsVisible(scrollViewTermsConditions.getVisibility() == View.VISIBLE);
        }
        if (getView() != null) {
            dialogProvider.setOfferClaimed(offerClaimedArea.getVisibility() == View.VISIBLE);
            dialogProvider.setGlobalLoading(progressBarContainer.getVisibility() == View.VISIBLE);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackKeyPressed() {
        // Back does not remove the fragment itself; it only reports the tap to the provider, and
        // returns true so the key counts as handled.
        dialogProvider.onCloseTapped();
        return true;
    }

    @OnClick(R.id.linearLayoutImageClose)
    public void onLinearLayoutImageCloseClicked() {
        // The close icon behaves exactly like the back key.
        onBackKeyPressed();
    }

    @Override
    public Map<String, String> getAnalyticsAttributes() {
        // The map returned by the provider is changed in place; the game token is added only when
        // the presentation layer has one.
        Map<String, String> attributes = dialogProvider.getAnalyticsAttributes();
        String gamePlayToken = getPresentationLayer().getCurrentGamePlayToken();
        if (gamePlayToken != null) {
            attributes.put(AttributeKeys.GAME_TOKEN.toString(), gamePlayToken);
        }
        return attributes;
    }

    @Override
    public String getAnalyticsTag() {
        return Screens.PROMOTION_POPUP.toString();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI
    ///////////////////////////////////////////////////////////////////////////

    private void initImage() {
        // An image loads only for a non-empty path, with pod_border handed to the loader;
        // otherwise the image view is removed from layout.
        String imageUrl = offersDialogModel.getImagePath();
        if (imageUrl != null && imageUrl.length() > 0) {
            dialogProvider.loadImage(imageUrl, R.drawable.pod_border, imageViewOffer);
            imageViewOffer.setVisibility(View.VISIBLE);
        } else {
            imageViewOffer.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        String title = offersDialogModel.getTitle();
        if (title != null && title.length() > 0) {
            textViewTitle.setText(title);
            textViewTitle.setVisibility(View.VISIBLE);
        } else {
            textViewTitle.setVisibility(View.GONE);
        }
    }

    private void initDescription() {
        String description = offersDialogModel.getDescription();
        if (description != null && description.length() > 0) {
            textViewDescription.setText(description);
            textViewDescription.setVisibility(View.VISIBLE);
        } else {
            textViewDescription.setVisibility(View.GONE);
        }
    }

    /**
     * The CTA object is kept as the tag, and in legacy mode onClick casts it back to get its
     * button type. A missing or empty text hides the button.
     */
    private void initCtaButton(Button button, OfferDialogCta offerDialogCta) {
        if (offerDialogCta != null && offerDialogCta.getText() != null && offerDialogCta.getText().length() > 0) {
            button.setText(offerDialogCta.getText());
            button.setVisibility(View.VISIBLE);
            button.setTag(offerDialogCta);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first two CTAs are used, as positive and negative; any further entries are ignored.
     * A null or empty list leaves both buttons as the layout defines them.
     */
    private void initCallToActions() {
        List<OfferDialogCta> ctaList = offersDialogModel.getCTADictionaryList();
        if (ctaList != null) {
            int ctaCount = ctaList.size();
            if (ctaCount > 0) {
                initPositiveButton(ctaList.get(0));
                if (ctaCount > 1) {
                    initCtaButton(negativeButton, ctaList.get(1));
                }
            }
        }
    }

    /**
     * Call order decides placement: claim always goes to the positive button, and the other two go
     * through setButton, which uses the positive button only while it is not visible. Example:
     * with no claim text, continue "OK" and not-interested "No", the positive button gets Continue
     * and the negative gets NotInterested. With all three texts present, not-interested replaces
     * continue on the negative button.
     */
    private void initCallToActionsV2() {
        initClaimButton();
        initAcknowledgeOfferButton();
        initNotInterestedOfferButton();
    }

    private void initClaimButton() {
        String claimOfferButtonText = offersDialogModel.getClaimOfferButtonText();
        if (claimOfferButtonText != null && !claimOfferButtonText.isEmpty()) {
            initPositiveButtonV2(claimOfferButtonText, OfferDialogCtaButtonType.Claim);
        }
    }

    private void initAcknowledgeOfferButton() {
        String continueOfferButtonText = offersDialogModel.getContinueOfferButtonText();
        if (continueOfferButtonText != null && !continueOfferButtonText.isEmpty()) {
            setButton(continueOfferButtonText, OfferDialogCtaButtonType.Continue);
        }
    }

    private void initNotInterestedOfferButton() {
        String notInterestedOfferButtonText = offersDialogModel.getNotInterestedOfferButtonText();
        if (notInterestedOfferButtonText != null && !notInterestedOfferButtonText.isEmpty()) {
            setButton(notInterestedOfferButtonText, OfferDialogCtaButtonType.NotInterested);
        }
    }

    /**
     * In flag mode the tag holds the button type enum rather than a CTA object.
     */
    private void initNegativeButtonV2(String str, OfferDialogCtaButtonType type) {
        negativeButton.setText(str);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setTag(type);
    }

    private void initPositiveButton(OfferDialogCta offerDialogCta) {
        if (offerDialogCta != null && offerDialogCta.getText() != null && offerDialogCta.getText().length() > 0) {
            positiveButton.setText(offerDialogCta.getText());
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setTag(offerDialogCta);
            // This replaces the listener bound by @OnClick on this button, but it routes to the
            // same onClick.
            positiveButton.setOnClickListener(v -> onClick(positiveButton));
        } else {
            positiveButton.setVisibility(View.GONE);
        }
    }

    private void initPositiveButtonV2(String str, OfferDialogCtaButtonType type) {
        positiveButton.setText(str);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setTag(type);
        positiveButton.setOnClickListener(v -> onClick(positiveButton));
    }

    private boolean isOffersGoService() {
        // Read again on every call; onClick checks it when a button is tapped, so the type of the
        // tag must match the flag at that moment.
        return AppDepComponent.getComponentDep().isFeatureEnabled(HardcodedFeaturesProvider.InDevelopmentFeature.OffersGoService);
    }

    private void initTermsConditions(boolean visible) {
        String termsConditionsTitle = offersDialogModel.getTermsConditionsTitle();
        List<String> termsConditionsList = offersDialogModel.getTermsConditionsList();
        // The section appears only when both a title and a non-empty list exist; otherwise the
        // divider, header and scroll body are all hidden.
        if (termsConditionsTitle != null && termsConditionsTitle.length() > 0 && termsConditionsList != null && termsConditionsList.size() > 0) {
            textViewTermsConditionsTitle.setText(termsConditionsTitle);

            // The provider turns the list into the single string shown in the body.
            String termsConditions = dialogProvider.processTermsConditionsList(termsConditionsList);
            textViewTermsConditions.setText(termsConditions);

            updateScrollViewTermsConditionsHeight();

            // The divider mirrors the negative button, so it shows only when there is a button row
            // above the terms.
            viewDivider.setVisibility(negativeButton.getVisibility());
            layoutTermsConditions.setVisibility(View.VISIBLE);
            showTermsConditions(visible);
        } else {
            viewDivider.setVisibility(View.GONE);
            layoutTermsConditions.setVisibility(View.GONE);
            scrollViewTermsConditions.setVisibility(View.GONE);
        }
    }

    private void updateScrollViewTermsConditionsHeight() {
        // Measures the terms text at the exact dialog width with unbounded height, adds the
        // vertical margin, and caps the scroll view at the max height only if that total exceeds
        // it. Example: a 250 px text plus a 16 px margin gives 266 > 200, so the height is set to
        // 200. Shorter content keeps its layout height.
        int scrollViewMaxHeight = (int) getResources()
                .getDimension(R.dimen.pre_game_dialog_terms_conditions_max_height);
        int width = (int) getResources().getDimension(R.dimen.pre_game_dialog_width);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textViewTermsConditions.measure(widthSpec, heightSpec);
        int scrollViewItemHeight = (int) getResources()
                .getDimension(R.dimen.pre_game_dialog_margin_vertical)
                + textViewTermsConditions.getMeasuredHeight();
        if (scrollViewItemHeight > scrollViewMaxHeight) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollViewTermsConditions.getLayoutParams();
            layoutParams.height = scrollViewMaxHeight;
            scrollViewTermsConditions.setLayoutParams(layoutParams);
        }
    }

    private void showTermsConditions(boolean visible) {
        // The chevron is paired with the state: an expanded body shows the "closed" drawable and a
        // collapsed body shows "open".
        if (visible) {
            scrollViewTermsConditions.setVisibility(View.VISIBLE);
            imageViewTermsConditionsChev.setBackgroundResource(R.drawable.closed);
        } else {
            scrollViewTermsConditions.setVisibility(View.GONE);
            imageViewTermsConditionsChev.setBackgroundResource(R.drawable.open);
        }
    }

    private void initEligibleGamesArea() {
        // Needs at least two games; the list must not be null. Up to four pods are filled in list
        // order. If an odd count below four was filled, the next pod is made INVISIBLE so it still
        // takes space. Example: three games fill pods 1 to 3 and leave pod 4 invisible. Two games,
        // or four or more, need no padding.
        if (offersDialogModel.getEligibleGames().size() > ELIGIBLE_GAMEPODS_MIN) {
            eligibleGamesArea.setVisibility(View.VISIBLE);
            textViewEligibleGames.setText(offersDialogModel.getEligibleGamesTitle());
            int index = 0;
            ImageView[] eligibleGamesImageViews = {eligibleGame1, eligibleGame2, eligibleGame3, eligibleGame4};
            for (EligibleGame eligibleGame : offersDialogModel.getEligibleGames()) {
                if (index >= ELIGIBLE_GAMEPODS_MAX) {
                    break;
                }
                initEligibleGamePod(eligibleGamesImageViews[index], eligibleGame.getEligibleImagePath(), eligibleGame.getGameToken());
                index++;
            }
            if (index % 2 == ELIGIBLE_GAMEPODS_MIN && index < ELIGIBLE_GAMEPODS_MAX) {
                eligibleGamesImageViews[index].setVisibility(View.INVISIBLE);
            }
            initViewAll();
        }
    }

    /**
     * A tap on a pod reports that pod's game token to the provider.
     */
    private void initEligibleGamePod(ImageView imageView, String imagePath, String gamePlayToken) {
        dialogProvider.loadImage(imagePath, R.drawable.pod_border, imageView);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(v -> dialogProvider.onGamePodClicked(gamePlayToken));
    }

    private void initViewAll() {
        // View-all shows only for a non-empty title; otherwise its visibility is left as the
        // layout sets it.
        if (offersDialogModel.getViewAllTitle() != null && !offersDialogModel.getViewAllTitle().isEmpty()) {
            textViewViewAll.setText(offersDialogModel.getViewAllTitle());
            textViewViewAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the button row with the claimed message; it is used both after a claim event and
     * when restoring.
     */
    private void setOfferClaimedArea() {
        buttonsArea.setVisibility(View.GONE);
        offerClaimedArea.setVisibility(View.VISIBLE);
        textViewOfferClaimed.setText(offersDialogModel.getOfferClaimedText());
    }

    private void setGlobalProgressBarVisible(boolean visible) {
        if (progressBarContainer != null) {
            // The fade runs only when the visibility actually changes. Clickability is still
            // updated every time, so a visible overlay absorbs touches to the dialog beneath.
            if (visible != (progressBarContainer.getVisibility() == View.VISIBLE)) {
                int animation = visible ? R.anim.fade_in : R.anim.fade_out;
                Animation anim = AnimationUtils.loadAnimation(getContext(), animation);
                anim.setStartTime(LOADING_START_TIME_DELAY_MILLIS);
                progressBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                progressBarContainer.startAnimation(anim);
            }
            progressBarContainer.setClickable(visible);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Util
    ///////////////////////////////////////////////////////////////////////////

    private void sendLocalUiEvent(OfferDialogUiUpdate.Event uiEvent, Object data) {
        // Payloads are wrapped under OFFER_DIALOG_PROVIDER_UPDATED, the only type that
        // uiReadyToBeUpdated handles itself.
        addToUIEventQueue(new UIEventMessage_Local<>(UIEventMessageType.OFFER_DIALOG_PROVIDER_UPDATED,
                new OfferDialogUiUpdate(uiEvent, data)));
    }

    public void close() {
        // The guard keeps close() from acting on a fragment that is already detached or being
        // removed, so repeated CLOSE events do not set the flag or post HIDE_OFFER_DIALOG again.
        if (!isDetached() && !isRemoving()) {
            hasProviderRequestedRemoval = true;
            OfferDialogEvents.Companion.invoke(UIEventMessageType.HIDE_OFFER_DIALOG);
            click();
        }
    }

    private void setButton(String str, OfferDialogCtaButtonType type) {
        // Depends on the claim button being set first, as initCallToActionsV2 does.
        if (positiveButton.getVisibility() == View.VISIBLE) {
            initNegativeButtonV2(str, type);
        } else {
            initPositiveButtonV2(str, type);
        }
    }

    

    ///////////////////////////////////////////////////////////////////////////
    // UI Listeners
    ///////////////////////////////////////////////////////////////////////////

    @OnClick({R.id.layoutTermsConditions, R.id.buttonPositive, R.id.buttonNegative})
    public void onClick(View view) {
        // Both buttons resolve a type from their tag in the form the current flag mode stored,
        // then pass it to the provider together with the offer dictionary.
        switch (view.getId()) {
            case R.id.buttonNegative:
            case R.id.buttonPositive:
                OfferDialogCtaButtonType ctaButtonType = isOffersGoService() ? ((OfferDialogCtaButtonType) view.getTag()) : ((OfferDialogCta) view.getTag()).getCtaButtonType();
                dialogProvider.onCtaPerformed(ctaButtonType, offersDialogModel.getOfferDictionary());
                break;
            case R.id.layoutTermsConditions:
                // Tapping the terms header toggles the body: if it is hidden it is shown, and the
                // new state is also reported for tagging.
                boolean showTandCInAnalytics = scrollViewTermsConditions.getVisibility() == View.GONE;
                showTermsConditions(showTandCInAnalytics);
                dialogProvider.tagTermsConditionsTapped(showTandCInAnalytics);
                break;
        }
    }

    @OnClick(R.id.textViewViewAll)
    public void onTextViewViewAllClicked() {
        dialogProvider.onTextViewAllClicked();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event Bus
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe
    public void onEventMessage(UIEventMessage uiEvent) {
        // Bus messages are never handled on arrival; they are queued and processed when
        // uiReadyToBeUpdated runs.
        addToUIEventQueue(uiEvent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event Bus Messages
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void uiReadyToBeUpdated() {
        // Drains the whole queue. Only provider updates are acted on here, and every event,
        // handled or not, is then passed to the base class.
        while (hasUIEvents()) {
            UIEvent uiEvent = getUiEvent();
            UIEventMessageType uiEventMessageType = uiEvent.getUIEventType();
            switch (uiEventMessageType) {
                case OFFER_DIALOG_PROVIDER_UPDATED:
                    OfferDialogUiUpdate broadcast = ((OfferDialogUiUpdate) uiEvent.getDataObject());
                    switch (broadcast.get()) {
                        case CLOSE:
                            close();
                            break;
                        case SET_PROGRESS_BAR_VISIBLE:
                            // For this event and SET_CLAIMED_LOADING_STATE, the payload must be a
                            // non-null Boolean because it is unboxed. CLOSE carries null data.
                            boolean isLoading = (boolean) broadcast.data;
                            setGlobalProgressBarVisible(isLoading);
                            break;
                        case SET_CLAIMED_LOADING_STATE:
                            setClaimLoadingState((Boolean) broadcast.data);
                            break;
                        case ON_OFFER_WITH_MULTIPLE_GAMES_CLAIMED:
                            onOfferWithMultipleGamesClaimed();
                            break;
                    }
                    break;
            }
            super.uiReadyToBeUpdated(uiEvent);
        }
    }

    private void setClaimLoadingState(boolean isLoading) {
        // While claiming, the negative button is disabled so no second action can start; the reset
        // of the claim button turns it back on.
        if (isLoading) positiveButton.setLoading(true);
        else positiveButton.reset();
        negativeButton.setEnabled(!isLoading);
    }

    private void onOfferWithMultipleGamesClaimed() {
        // Order: the claimed message and tick animation come first, then the eligible games grid,
        // which shows only when there are at least two games.
        setOfferClaimedArea();
        animateOfferClaimedTick();
        initEligibleGamesArea();
    }

    private void animateOfferClaimedTick() {
        Animation tickAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.offer_dialog_claimed_tick);
        imageViewOfferClaimed.startAnimation(tickAnimation);
    }

}
