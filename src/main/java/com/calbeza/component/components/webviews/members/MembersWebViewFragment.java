/*
 * Hosts a members web page inside a fragment, opened either as a stacking dialog or as a
 * back-stack entry in the main container. showMembersPage may authenticate first and then builds
 * the dialog message from the screen type's parameter bundle. While shown, pipeline and status
 * events are queued and drained in uiReadyToBeUpdated. Closing via web results, back key, resume
 * or pipeline completion all go through handleMembersClose. That method waits for the startup
 * pipeline, refreshes the session, tags registration and deposit analytics for the join-now page,
 * and then closes the fragment the same way it was shown.
 */
package com.calbeza.component.components.webviews.members;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.calbeza.component.AppDepComponent;
import com.calbeza.component.R;
import com.calbeza.component.analytics.AnalyticsTags;
import com.calbeza.component.components.appsflyer.AppsFlyerEventParameters;
import com.calbeza.component.components.appsflyer.AppsFlyerEvents;
import com.calbeza.component.components.members_menu.MembersData;
import com.calbeza.component.components.webviews.base.WebViewResult;
import com.calbeza.component.components.webviews.uiEvents.UIEventMessage_FinishWebView;
import com.calbeza.component.providers.DialogPriorities;
import com.calbeza.component.providers.StackingDialogModel;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.component.uiEvents.UIEventMessage_DisplayDialog;
import com.calbeza.component.uiEvents.UIEventMessage_InAppBrowserUrl;
import com.calbeza.component.uiEvents.UIEventMessage_PipelineStatusUpdate;

import a8.MembersWebViewClient;
import d8.BaseWebViewFragment;
import d8.JavaScriptInterface;
import d8.MembersJavaScriptInterface;
import i8.WebViewUrls;

import java.util.HashMap;

import l8.AuthenticationInterface;
import l8.DialogModel;
import l8.RedirectionCheck;
import l8.RefreshSessionCallback;
import l8.UIEvent;

import p8.PipelineEvent;
import q5.ErrorFragment;
import q5.FailToLoadFragment;
import org.greenrobot.eventbus.Subscribe;
import x7.WebviewClient;

public class MembersWebViewFragment extends BaseWebViewFragment {
    /**
     * Used as the stacking dialog's tag, the fragment tag and the back-stack entry name, so close
     * can pop exactly the entry added in getShowFragmentTransaction.
     */
    public static final String TAG = MembersWebViewFragment.class.getCanonicalName();

    public MembersWebViewClient membersWebViewClient;
    /**
     * Static, so the getter returns the last view set by any instance; findPotentialRedirectionUrl
     * reads the current URL from it.
     */
    @SuppressLint("StaticFieldLeak")
    private static WebView webView;

    /**
     * Lets progress reach the base class only during the first page load; it is saved and restored
     * so a recreated fragment does not replay it.
     */
    private boolean isFirstProgressLoad = true;

    /**
     * Set when the back key asks to close, so a close that had to wait for the pipeline is retried
     * once the pipeline completes.
     */
    private boolean requestedClose = false;

    public static void showMembersPage(UIEventMessageType uiEventMessageType, MembersData.MembersScreenType data, DialogPriorities priorities) {
        // The dialog message is constructed inside the runnable, so when authentication is
        // required it is only built from the authentication callback.
        whenAuthenticated(
                data.getShouldAuthenticate(),
                () -> new UIEventMessage_DisplayDialog(uiEventMessageType, createModel(priorities, data))
        );
    }

    private static void whenAuthenticated(boolean shouldAuthenticate, Runnable whenAuthenticated) {
        // Authentication is attempted only when the screen demands it and the user is not yet
        // authenticated; the callback ignores its error argument, so the page opens even if
        // authentication fails.
        if (shouldAuthenticate && !AppDepComponent.getComponentDep().getOrchestratorInterface().getAuthenticationProviderInterfaceLimited().isAuthenticated()) {
            AppDepComponent.getComponentDep().getOrchestratorInterface().getAuthenticationProviderInterfaceLimited().authenticateIfNeeded(ignoreErrors -> {
                whenAuthenticated.run();
            }, false);
        } else {
            whenAuthenticated.run();
        }
    }

    private static DialogModel createModel(DialogPriorities priority, MembersData.MembersScreenType screenType) {
        return StackingDialogModel.create(TAG)
                .withPriority(priority)
                .withDialogData(screenType.getParameterBundle());
    }

    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public Class<? extends FailToLoadFragment> getFailToLoadFragmentClass() {
        return ErrorFragment.class;
    }

    @Override
    public FragmentTransaction getShowFragmentTransaction(FragmentTransaction fragmentTransaction) {
        // A stacking dialog with a result receiver is added without a back-stack entry; otherwise
        // the entry is named by the tag so close can pop it inclusively.
        Bundle bundle = getArguments();
        DialogModel dialogModel = StackingDialogModel.getDialogModelFromBundle(bundle);

        boolean hasStackingDialogResultReceiver = dialogModel != null && dialogModel.getStackingDialogResultReceiver() != null;
        if (hasStackingDialogResultReceiver) {
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
            fragmentTransaction.add(R.id.mainContainer, this, getFragmentTag());
            return fragmentTransaction;
        } else {
            fragmentTransaction.addToBackStack(getFragmentTag());
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
            fragmentTransaction.add(R.id.mainContainer, this, getFragmentTag());
            return fragmentTransaction;
        }
    }

    @Override
    public String getAnalyticsTag() {
        // Falls back to an empty string when the arguments carry no analytics tag.
        return getArguments().getString("AnalyticsTagKey", "");
    }

    @Override
    public WebView getWebViewInstance() {
        return webView;
    }

    @Override
    public void setWebViewInstance(WebView webView) {
        MembersWebViewFragment.webView = webView;
    }

    @Override
    public WebviewClient getWebviewClient() {
        return membersWebViewClient;
    }

    @Override
    public JavaScriptInterface createJavaScriptInterfaceInstance(){
        return new MembersJavaScriptInterface();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Once a load reaches 100 the flag clears, so progress from later navigations inside the
        // page is swallowed and never reaches the base class.
        if (isFirstProgressLoad) {
            super.onProgressChanged(newProgress);
            if (newProgress == 100) {
                isFirstProgressLoad = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the enum constant's name as the key, and flags the view to load from history
        // before the base class saves its state.
        outState.putBoolean(BundleKey.IS_FIRST_PROGRESS_LOAD.name(), isFirstProgressLoad);
        setLoadFromHistory(true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            this.isFirstProgressLoad = savedInstanceState.getBoolean(BundleKey.IS_FIRST_PROGRESS_LOAD.name());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reality checks stay suppressed while the page is open; handleMembersClose re-enables
        // them. The client is built and initialised before super.onCreate, so getWebviewClient is
        // non-null from then on.
        getAuthenticationInterface().suppressRealityChecks(true);
        membersWebViewClient = new MembersWebViewClient();
        membersWebViewClient.init();
        super.onCreate(savedInstanceState);
        setHasShadedBackground(false);
    }

    @Subscribe
    public void onEventMessage(PipelineEvent pipelineEvent) {
        // Both subscribers only queue the event; it is handled later when uiReadyToBeUpdated
        // drains the queue.
        addToUIEventQueue(pipelineEvent);
    }

    @Subscribe
    public void onEventMessage(UIEventMessage_PipelineStatusUpdate pipelineStatusUpdate) {
        addToUIEventQueue(pipelineStatusUpdate);
    }


    @Override
    public void handleWebViewFinishEventMessage(UIEventMessage_FinishWebView uiEventMessageWebViewFinish) {
        // Results not listed here are ignored by the switch.
        switch (uiEventMessageWebViewFinish.getWebViewResult()) {
            // Help redirects fall through to the normal close path and additionally construct an
            // in-app browser message after the switch.
            case IFRAME_COMPLETE:
            case REDIRECTING_TO_HELP:
            case MEMBERSCLOSE:
                handleMembersClose();
                break;
            case MEMBERSCLOSE_FOR_REAUTHENTICATION:
                // Closes first, then constructs the session-expired message carrying the result
                // URL.
                close();
                new UIEventMessage_MembersSessionExpired<>(UIEventMessageType.MEMBERS_SESSION_EXPIRED, uiEventMessageWebViewFinish.getWebResultUrl());
                break;
            case GEOLOCATION_STATE_UPDATED_TO_NOT_VALID:
                close();
                break;
        }

        if (uiEventMessageWebViewFinish.getWebViewResult() == WebViewResult.REDIRECTING_TO_HELP) {
            new UIEventMessage_InAppBrowserUrl(uiEventMessageWebViewFinish.getWebResultUrl());
        }
    }

    public boolean handleMembersClose() {
        boolean hasHandledClose = false;
        // Nothing happens until the startup pipeline has completed, and the method then returns
        // false so the back key can set requestedClose for a later retry.
        if (getOrchestratorInterface().hasPipelineCompleted()) {
            getAuthenticationInterface().suppressRealityChecks(false);
            getAuthenticationInterface().onMembersPageComplete();
            // The join-now decision and redirect URL are captured as finals before close, so the
            // asynchronous callback sees the values from the moment of closing.
            final boolean shouldRefreshContent = shouldRefreshContent();
            if (shouldRefreshContent) {
                AppDepComponent.getComponentDep().getOrchestratorInterface().getAuthenticationProviderInterfaceLimited().resetUserAuthData();
            }
            final String potentialRedirectionUrl = findPotentialRedirectionUrl();
            getAuthenticationInterface().refreshSession(new RefreshSessionCallback() {

                @Override
                public RedirectionCheck checkRedirection() {
                    return new RedirectionCheck() {
                        @Override
                        public String potentialRedirectionUrl() {
                            return potentialRedirectionUrl;
                        }

                        @Override
                        public boolean shouldCheckRedirection() {
                            return shouldRefreshContent;
                        }
                    };
                }

                @Override
                public void onComplete(boolean authenticationSuccess) {
                    // Cached events are cleared only for the join-now page, matching the earlier
                    // reset of user auth data, before registration analytics run.
                    if (shouldRefreshContent) {
                        AppDepComponent.getComponentDep().getEventCacheInterface().clearAllEvents();
                    }
                    handleRegistrationComplete(authenticationSuccess);
                }
            });

            // Arriving from the lost-login page triggers a fresh authentication after the session
            // refresh is requested.
            if (isFromLostLoginUrl()) {
                getAuthenticationInterface().authenticate();
            }
            close();
            hasHandledClose = true;
        }
        return hasHandledClose;
    }

    private String findPotentialRedirectionUrl() {
        // Only the join-now page supplies a redirect candidate, read from the live web view; other
        // pages give null.
        return isFromJoinNowUrl() ? webView.getUrl() : null;
    }

    private boolean shouldRefreshContent() {
        return isFromJoinNowUrl();
    }

    public AppDepComponent.OrchestratorInterface getOrchestratorInterface() {
        return AppDepComponent.getComponentDep().getOrchestratorInterface();
    }

    public void close() {
        // Mirrors getShowFragmentTransaction: dialog-with-receiver instances close via click,
        // others pop their named back-stack entry.
        DialogModel dialogModel = getDialogModel();
        boolean hasStackingDialogResultReceiver = dialogModel != null && dialogModel.getStackingDialogResultReceiver() != null;
        if (hasStackingDialogResultReceiver) {
            click();
        } else if (isAdded() && !isRemoving()) {
            getParentFragmentManager().popBackStack(getFragmentTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void handleRegistrationComplete(boolean authenticationSuccess) {
        // Only a successful join-now session refresh counts as a registration; afterwards the
        // affiliate key is reset.
        if (isFromJoinNowUrl() && authenticationSuccess) {
            tagRegistrationCompleted();
            AppDepComponent.getComponentDep().getOrchestratorInterface().getUserAffiliateDataProvider().resetAffiliateKey();
            String currencyCode = AppDepComponent.getComponentDep().getUserConstantsInterface().getCurrencyCode();
            Double withdrawableBalance = AppDepComponent.getComponentDep().getUserConstantsInterface().getWithdrawableBalance();
            // The first-deposit event needs a known currency and a strictly positive balance: a
            // balance of 25.0 with a currency code logs revenue 25.0, while 0.0 or null logs
            // nothing.
            boolean validZeroDepositScenario = withdrawableBalance != null && currencyCode != null && withdrawableBalance > 0;
            if (validZeroDepositScenario) {
                tagFirstDeposit(withdrawableBalance, currencyCode);
            }
        }
    }

    private void tagFirstDeposit(Double revenue, String currency) {
        HashMap<String, Object> eventParameters = new HashMap<>();
        eventParameters.put(AppsFlyerEventParameters.REVENUE.getParameterName(), revenue);
        eventParameters.put(AppsFlyerEventParameters.CURRENCY.getParameterName(),currency);
        AppDepComponent.getComponentDep().getOrchestratorInterface().getAppsFlyerProvider().logEvent(AppsFlyerEvents.FIRST_DEPOSIT_COMPLETED, eventParameters);
    }

    private void tagRegistrationCompleted() {
        AppDepComponent.getComponentDep().getAnalyticsHandler().tagEvent(AnalyticsTags.Events.REGISTRATION_COMPLETED.getTag());
        AppDepComponent.getComponentDep().getOrchestratorInterface().getAppsFlyerProvider().logEvent(AppsFlyerEvents.COMPLETE_REGISTRATION);
    }

    private boolean isFromJoinNowUrl() {
        // Compares the URL resolved from this fragment's arguments with the URL resolved from the
        // OPEN_ACCOUNT bundle; a null argument URL gives false.
        String urlToLoad = WebViewUrls.getUrlToLoad(getArguments());
        String joinNowUrlToLoad = WebViewUrls.getUrlToLoad(MembersData.MembersScreenType.OPEN_ACCOUNT.getParameterBundle());
        return urlToLoad != null && urlToLoad.equals(joinNowUrlToLoad);
    }

    private boolean isFromLostLoginUrl() {
        String urlToLoad = WebViewUrls.getUrlToLoad(getArguments());
        String lostLoginUrlToLoad = WebViewUrls.getUrlToLoad(MembersData.MembersScreenType.LOST_LOGIN.getParameterBundle());
        return urlToLoad != null && urlToLoad.equals(lostLoginUrlToLoad);
    }

    @Override
    public void uiReadyToBeUpdated(){
        // Drains every queued event in order, handling logout and pipeline status here and passing
        // all other types to the base class.
        while(hasUIEvents()){
            UIEvent uiEvent = getUiEvent();
            switch(uiEvent.getUIEventType()){
                case AUTH_LOGGED_OUT:
                    close();
                    break;
                case APP_STARTUP_PIPELINE_STATUS_UPDATE:
                    // A status update only matters once the pipeline has completed, which is when
                    // a deferred close can go ahead.
                    if (getOrchestratorInterface().hasPipelineCompleted()) {
                        handleMembersCloseRealityChecks();
                    }
                    break;
                default:
                    super.uiReadyToBeUpdated(uiEvent);
            }
        }
    }

    private void handleMembersCloseRealityChecks() {
        // The flag is cleared before retrying, so a single back press triggers at most one
        // deferred close from this path.
        if (requestedClose) {
            requestedClose = false;
            handleMembersClose();
        } else {
            // Without a pending close, reality checks are suppressed again, undoing any change
            // made while the pipeline ran.
            getAuthenticationInterface().suppressRealityChecks(true);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // The base class gets the back key first; only if it does not consume it does the key try
        // to close the page.
        boolean hasBackKeyPressed = super.onBackKeyPressed();
        if (!hasBackKeyPressed) {
            hasBackKeyPressed = handleMembersClose();
            // Set even when the close succeeded; it matters when the pipeline was not ready and
            // handleMembersClose returned false.
            requestedClose = true;
        }
        return hasBackKeyPressed;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras(){
        // View models created here receive no default creation extras.
        return CreationExtras.Empty.INSTANCE;
    }

    public AuthenticationInterface getAuthenticationInterface() {
        return getOrchestratorInterface().getAuthenticationProviderInterfaceLimited();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming after the pipeline has completed runs the same deferred-close check as a
        // pipeline status update.
        if (getOrchestratorInterface().hasPipelineCompleted()) {
            handleMembersCloseRealityChecks();
        }
    }

    /**
     * Constant names serve as keys in the saved instance state bundle.
     */
    public enum BundleKey {
        IS_FIRST_PROGRESS_LOAD
    }
}
