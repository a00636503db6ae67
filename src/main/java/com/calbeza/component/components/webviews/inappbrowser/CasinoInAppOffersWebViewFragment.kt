/*
 * Shows web content in a fragment added over the dialog container, with close and back buttons in
 * a top bar. The fragment is pushed onto the back stack under its class-name tag.
 * WebViewBaseFragment does the loading, while this class supplies its own
 * InAppBrowserWebViewClient, container, progress bar and failure fragment class. The WebView lives
 * in a companion field shared by all instances. Saving and restoring state keep the first-load
 * progress flag, and page-title events hide the back button while the page is on the initial URL.
 * Finish events close the screen and can open a members page.
 */
package com.calbeza.component.components.webviews.inappbrowser

import com.calbeza.component.R

import androidx.lifecycle.viewmodel.CreationExtras

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.calbeza.component.AppDepComponent
import com.calbeza.component.analytics.AnalyticsTags.Screens
import com.calbeza.component.components.members_menu.UIEventMessage_ShowMembersPage
import com.calbeza.component.components.webviews.base.WebViewBaseFragment
import com.calbeza.component.components.webviews.base.WebViewResult
import com.calbeza.component.components.webviews.uiEvents.UIEventMessage_FinishWebView
import com.calbeza.component.providers.HardcodedFeaturesProvider
import com.calbeza.component.uiEvents.UIEventMessageType

import h8.CasinoInAppOffersWebviewFragmentBinding

import l8.UIEvent

import q8.addSiblingViewsFocusabilityBlocker
import q8.SystemBarsPaddingListener

import org.greenrobot.eventbus.Subscribe

class CasinoInAppOffersWebViewFragment : WebViewBaseFragment<CasinoInAppOffersWebviewFragmentBinding>() {

    /**
     * Created and initialised in onCreate before super.onCreate runs.
     */
    private lateinit var client: z7.InAppBrowserWebViewClient
    /**
     * Stays true until the first page load reports 100; progress is forwarded to the base progress
     * bar only while it is true.
     */
    private var isFirstProgressLoad = true
    /**
     * Set only when the view state is restored without a saved bundle, so after recreation from
     * saved state it stays null.
     */
    private var initialUrl: String? = null

    /**
     * The same TAG serves as both the back-stack name and the fragment tag, so close can pop back
     * to this exact entry.
     */
    override fun getShowFragmentTransaction(ft: FragmentTransaction): FragmentTransaction = ft.apply {
        addToBackStack(TAG)
        setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
        add(R.id.dialogContainer, this@CasinoInAppOffersWebViewFragment, TAG)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFocusability()

        // Top-bar padding for system bars is applied only when the full-screen-app feature is
        // enabled.
        if (AppDepComponent.getComponentDep().isFeatureEnabled(HardcodedFeaturesProvider.InDevelopmentFeature.FullScreenApp)) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.casinoInAppOffersTopBar, SystemBarsPaddingListener(true, true, true))
        }

        binding.imageButtonClose.setOnClickListener {
            close()
        }

        binding.imageButtonBack.setOnClickListener { onBackKeyPressed() }
    }

    /**
     * Always supplies empty creation extras to ViewModel factories.
     */
    override val defaultViewModelCreationExtras: CreationExtras get() = CreationExtras.Empty

    /**
     * The base gets the first chance to consume the key. If it does not, the fragment closes
     * itself, so the key is reported as consumed either way.
     */
    override fun onBackKeyPressed(): Boolean {
        return if (super.onBackKeyPressed()) {
            true
        } else {
            close()
            true
        }
    }

    override fun setSystemUIVisibility(visibility: Int) { }
    override fun getAnalyticsTag(): String = Screens.OFFERS.tag
    override fun getWebViewContainer(): FrameLayout = binding.webviewLayout.webviewContainer
    override fun getWebviewClient(): z7.InAppBrowserWebViewClient = client
    /**
     * Returns null while the fragment is not visible, so the base gets no progress bar then.
     */
    override fun getWebViewProgressBar(): ProgressBar? =
            if (isVisible) binding.webviewLayout.webviewProgressBar else null

    /**
     * The client and the unshaded background are both set before super.onCreate, so the base's
     * onCreate runs with them already in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        client = z7.InAppBrowserWebViewClient()
        client.init()
        setHasShadedBackground(false)
        super.onCreate(savedInstanceState)
    }

    /**
     * Page-title messages from the event bus are queued rather than handled at once, and reach
     * uiReadyToBeUpdated later.
     */
    @Subscribe
    fun onEventMessage(ev: z7.WebViewPageTitleUpdatedMessage) {
        addToUIEventQueue(ev)
    }

    override fun uiReadyToBeUpdated(event: UIEvent) {
        val uiEventType = event.uiEventType

        if (uiEventType == UIEventMessageType.ON_WEBVIEW_PAGE_TITLE_UPDATED) {
            binding?.imageButtonBack?.let {
                // On the starting page the back button is INVISIBLE, which keeps its layout space;
                // on any other page it is VISIBLE. If initialUrl is null, the button shows
                // whenever the WebView has a URL.
                it.visibility = if (getWebViewInstance()?.url == initialUrl) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
        }

        super.uiReadyToBeUpdated(event)
    }

    /**
     * Only the first load drives the progress bar. For example, progress values 30, 80 and 100
     * from the first load are forwarded, but a later load's 10 is dropped.
     */
    override fun onProgressChanged(newProgress: Int) {
        if (isFirstProgressLoad) {
            super.onProgressChanged(newProgress)

            if (newProgress == 100) {
                isFirstProgressLoad = false
            }
        }
    }

    override fun injectLayout(inflater: LayoutInflater, container: ViewGroup?): CasinoInAppOffersWebviewFragmentBinding {
        return CasinoInAppOffersWebviewFragmentBinding.inflate(inflater, container, false)
    }

    override fun getFailToLoadFragmentClass(): Class<out q5.FailToLoadFragment> = q5.ErrorFragment::class.java

    override fun getInjectLayout(): Int = 0

    override fun handleWebViewFinishEventMessage(eventMessage: UIEventMessage_FinishWebView<*>) {
        // handleClose pops this fragment immediately only if the orchestrator pipeline has
        // completed, and the result below is acted on whether or not that pop happened.
        handleClose()
        when (eventMessage.webViewResult) {
            // A null result URL does nothing, and handleRedirectToMembers ignores an empty one.
            WebViewResult.REDIRECT_TO_MEMBERS -> eventMessage.webResultUrl?.let {
                handleRedirectToMembers(it)
            }
            WebViewResult.CASINO_OFFERS_CLOSE -> {
                close()
            }
            else -> {}
        }
    }

    private fun close() {
        // Pops inclusively, up to and including the TAG entry
        parentFragmentManager.popBackStack(
            TAG,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    /**
     * Returns false and pops nothing while the pipeline has not completed.
     */
    private fun handleClose(): Boolean {
        return if (AppDepComponent.getComponentDep().orchestratorInterface.hasPipelineCompleted()) {
            parentFragmentManager.popBackStackImmediate(
                TAG,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
            true
        } else false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the first-load flag is saved; initialUrl is not, and restoring from a bundle leaves
        // it unset.
        outState.putBoolean(BundleKey.IS_FIRST_PROGRESS_LOAD.name, isFirstProgressLoad)

        setLoadFromHistory(true)

        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // With a bundle, the saved flag is restored, and getBoolean gives false if the key is
        // absent. Without one, the URL to load is read from the arguments and kept as the initial
        // page.
        savedInstanceState?.let {
            isFirstProgressLoad = it.getBoolean(BundleKey.IS_FIRST_PROGRESS_LOAD.name)
        } ?: run {
            initialUrl = i8.WebViewUrls.Companion.getUrlToLoad(arguments)
        }
    }

    /**
     * Strips one leading slash, so "/foo/bar" becomes "foo/bar" while "//x" keeps one slash. It
     * then constructs a members-page event with the link and true.
     */
    private fun handleRedirectToMembers(url: String) {
        if (url.isNotEmpty()) {
            var deepLink = url

            if (url.startsWith(SLASH)) {
                deepLink = deepLink.substring(1)
            }

            UIEventMessage_ShowMembersPage(deepLink, true)
        }
    }

    /**
     * The cast assumes the root view's parent is a View and throws otherwise. Focus moves to the
     * close button only when this fragment is in front.
     */
    private fun initFocusability() {
        lifecycle.addSiblingViewsFocusabilityBlocker(binding.root.parent as View)

        if (isFrontFragment) {
            binding.imageButtonClose.requestFocus()
        }
    }

    /**
     * Backed by the companion field, so every instance of this class reads and writes the same
     * WebView.
     */
    override fun getWebViewInstance(): WebView? = Companion.webView

    override fun setWebViewInstance(webView: WebView?) {
        Companion.webView = webView
    }

    companion object {
        /**
         * The fully qualified class name, used as both the back-stack name and the fragment tag.
         */
        private val TAG: String = CasinoInAppOffersWebViewFragment::class.java.canonicalName.orEmpty()
        const val SLASH = "/"

        @SuppressLint("StaticFieldLeak")
        private var webView: WebView? = null
        fun getTAG(): String = TAG
    }

    enum class BundleKey {
        IS_FIRST_PROGRESS_LOAD
    }
}
