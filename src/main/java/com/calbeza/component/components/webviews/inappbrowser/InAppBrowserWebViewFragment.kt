/*
 * Shows a full-screen in-app browser fragment stacked over the dialog container, reusing one
 * WebView held in the companion object so it outlives fragment instances. The base class drives
 * loading through the client, container and binding supplied here, and title updates arrive as bus
 * messages that are queued and applied in uiReadyToBeUpdated. Closing pops the back-stack entry
 * pushed under TAG, so show and close must use the same tag. A first-load flag, saved across state
 * loss, limits progress forwarding to the initial page load.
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

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.calbeza.component.AppDepComponent
import com.calbeza.component.components.members_menu.UIEventMessage_ShowMembersPage
import com.calbeza.component.components.webviews.base.WebViewBaseFragment
import com.calbeza.component.components.webviews.base.WebViewResult
import com.calbeza.component.components.webviews.uiEvents.UIEventMessage_FinishWebView
import com.calbeza.component.uiEvents.UIEventMessageType

import h8.InAppBrowserWebviewFragmentBinding

import l8.UIEvent

import q8.addSiblingViewsFocusabilityBlocker

import org.greenrobot.eventbus.Subscribe

import z7.InAppBrowserWebViewClient
import z7.WebViewPageTitleUpdatedMessage

class InAppBrowserWebViewFragment :
        WebViewBaseFragment<InAppBrowserWebviewFragmentBinding>() {

    /**
     * Created in onCreate; any read before that throws because the property is lateinit.
     */
    private lateinit var client: InAppBrowserWebViewClient

    /**
     * Kept in the saved state bundle so a recreated fragment does not replay progress once the
     * first load is done.
     */
    private var isFirstProgressLoad = true

    override val defaultViewModelCreationExtras: CreationExtras get() = CreationExtras.Empty

    /**
     * The back-stack entry is named TAG so that close() and handleClose() can pop back to and
     * including this fragment; the animations are set before add() so that they apply to it.
     */
    override fun getShowFragmentTransaction(ft: FragmentTransaction): FragmentTransaction {
        val tag = TAG
        ft.addToBackStack(tag)
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        ft.add(R.id.dialogContainer, this, tag)
        return ft
    }

    /**
     * Pops asynchronously, including this fragment's own entry.
     */
    private fun close() {
        parentFragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Pops immediately and returns true only when the orchestrator's pipeline has completed;
     * otherwise nothing is popped and it returns false.
     */
    private fun handleClose(): Boolean {
        return if (AppDepComponent.getComponentDep().getOrchestratorInterface().hasPipelineCompleted()) {
            parentFragmentManager.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            true
        } else false
    }

    /**
     * One leading slash is removed, so "/offers" becomes "offers"; null or empty targets are
     * ignored.
     */
    private fun handleRedirectToMembers(redirectTo: String?) {
        if (!redirectTo.isNullOrEmpty()) {
            UIEventMessage_ShowMembersPage(redirectTo.removePrefix(SLASH), true)
        }
    }


    /**
     * Stored statically, so every instance of this fragment shares the same WebView.
     */
    override fun setWebViewInstance(webView: WebView?) {
        Companion.webView = webView
    }

    override fun getWebViewInstance(): WebView? {
        return Companion.webView
    }

    override fun getWebviewClient(): InAppBrowserWebViewClient {
        return client
    }

    override fun getFailToLoadFragmentClass(): Class<out q5.FailToLoadFragment> {
        return q5.ErrorFragment::class.java
    }

    override fun getWebViewContainer(): FrameLayout {
        return binding.webViewLayout.webviewContainer
    }

    override fun getInjectLayout(): Int = 0

    override fun injectLayout(inflater: LayoutInflater, container: ViewGroup?): InAppBrowserWebviewFragmentBinding {
        return InAppBrowserWebviewFragmentBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.imageButtonClose.setOnClickListener { close() }
        initFocusability(view = view)
    }

    private fun initFocusability(view: View) {
        addSiblingViewsFocusabilityBlocker(
            lifecycle, view.parent as View
        )

        if (isFrontFragment) {
            binding.imageButtonClose.requestFocus()
        }
    }

    /**
     * The client is assigned before super.onCreate so that getWebviewClient, which reads the
     * lateinit field, does not throw if it is called during base-class creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        client = InAppBrowserWebViewClient()
        client.init()
        super.onCreate(savedInstanceState)
    }

    /**
     * Bus events are not applied directly; they are queued until the UI can be updated.
     */
    @Subscribe
    fun onEventMessage(message: WebViewPageTitleUpdatedMessage) {
        addToUIEventQueue(message)
    }

    /**
     * Only title updates are handled here, and super still receives every event, including titles.
     */
    override fun uiReadyToBeUpdated(uiEventMessage: UIEvent) {
        when (uiEventMessage.getUIEventType()) {
            UIEventMessageType.ON_WEBVIEW_PAGE_TITLE_UPDATED -> {
                // Messages of this type are expected to be WebViewPageTitleUpdatedMessage; any other
                // class makes the cast throw.
                uiEventMessage as WebViewPageTitleUpdatedMessage
                updateTitle(uiEventMessage.getTitle())
            }

            else -> {
                //Do nothing
            }
        }

        super.uiReadyToBeUpdated(uiEventMessage)
    }

    private fun updateTitle(title: String?) {
        // A null title clears the text.
        binding.txtViewTitleInAppBrowser.text = title.orEmpty()
    }

    // TODO -- review when close() is called
    override fun handleWebViewFinishEventMessage(uiEventMessageFinishWebView: UIEventMessage_FinishWebView<*>) {
        handleClose()
        // The redirect is checked after handleClose, whether or not the pop happened.
        val webViewResult = uiEventMessageFinishWebView.getWebViewResult()
        if (webViewResult == WebViewResult.REDIRECT_TO_MEMBERS) {
            handleRedirectToMembers(redirectTo = uiEventMessageFinishWebView.getWebResultUrl())
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            isFirstProgressLoad = it.getBoolean(BundleKey.IS_FIRST_PROGRESS_LOAD.name)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        with(outState) {
            putBoolean(BundleKey.IS_FIRST_PROGRESS_LOAD.name, isFirstProgressLoad)
        }
        // After a state restore the web view is loaded from history.
        setLoadFromHistory(true)
        super.onSaveInstanceState(outState)
    }

    /**
     * For example, 40 and 100 are forwarded and 100 clears the flag, so a later 30 is dropped.
     */
    override fun onProgressChanged(progress: Int) {
        // Progress is only forwarded until the first load has completed.
        if (isFirstProgressLoad) {
            super.onProgressChanged(progress)
            if (progress == 100) {
                isFirstProgressLoad = false
            }
        }
    }

    /**
     * Returns true in every case: when the base class does not consume the key, the fragment
     * closes itself.
     */
    override fun onBackKeyPressed(): Boolean = super.onBackKeyPressed() || let {
        close()
        true
    }

    enum class BundleKey {
        IS_FIRST_PROGRESS_LOAD
    }

    companion object {
        const val SLASH = "/"

        @SuppressLint("StaticFieldLeak")
        private var webView: WebView? = null
        /**
         * An empty string is used if canonicalName is null.
         */
        val TAG: String = InAppBrowserWebViewFragment::class.java.canonicalName.orEmpty()

    }
}
