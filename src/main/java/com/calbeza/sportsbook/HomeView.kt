/*
 * Root view that shows a StartupScreen first and swaps in a MainModule once startup ends.
 * onCreateChildren adds the startup page and starts the shared dispatcher, and onDomainLoaded
 * wires the module and starts its services. onSetupFinished or onRetryRequested then inserts the
 * module at the page's position in the child list, after which the page is faded out, detached and
 * dropped. startupDone gates that fade, and the page is held only weakly, so clearing the
 * reference makes any later fade act on nothing.
 */
package com.calbeza.sportsbook

import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import android.content.res.Configuration
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationTarget
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Viewable
import com.calbeza.gen6.util.OtsReporter
import com.calbeza.mainmodule.ConfigurationListener
import com.calbeza.mainmodule.MainModule
import com.calbeza.mainmodule.MainModuleListener
import com.calbeza.startupmodule.StartupListener
import com.calbeza.startupmodule.StartupScreen
import theme.Theme
import java.lang.ref.WeakReference

class HomeView(context: Context) : ScaledViewGroup(context), StartupListener, ConfigurationListener, MainModuleListener {
    private val contentView = MainModule(context)
    private var pageRef: WeakReference<StartupScreen>? = null
    private var startupDone = false

    override fun onCreateChildren() {
        OtsReporter.report()

        val page = StartupScreen(context)
        page.delegate = this
        pageRef = WeakReference(page)
        addChild(page)

        AppState.dispatcher.start()
    }

    /**
     * Also the View callback: the view tree gets configuration changes as well as AppDelegate.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        contentView.applyConfiguration(newConfig)
    }

    /**
     * MainModule asks for the startup page to go once its own content is showing.
     */
    override fun dismissSplash() = onStateChanged()

    fun openLink(fromLink: String) {
        contentView.navigateTo(NavigationTarget.HOME, fromLink)
    }

    /**
     * Does nothing until onSetupFinished or onRetryRequested sets startupDone; the tween takes
     * alpha from 1 to 0 over 0.4, and on completion it clears the weak reference so a repeat call
     * finds no page.
     */
    override fun onStateChanged() {
        if (startupDone) {
            contentView.delayZoomIn = true
            tweenLambdas(
                { value: Float ->
                    pageRef?.get()?.setAlpha(value)
                    Unit
                },
                { 1.0f }, { 0.0f }, 0.4f
            ).onComplete {
                val currentRef = pageRef
                if (currentRef != null) {
                    currentRef.get()?.onDetached()
                    currentRef.get()?.layoutChildren()
                    currentRef.clear()
                }
                Unit
            }
        }
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    fun navigateBack(): Boolean = contentView.navigateBack()

    fun onPageReady() {
    }

    fun openPageData(pageData: String?) {
        // A null value leaves navigation unchanged; "#" becomes "/", so "live#football" opens as
        // "live/football" on the HOME target.
        val link = pageData ?: return
        openLink(link.replace("#", "/"))
    }

    override fun onSetupFinished() {
        startupDone = true

        val contentView = contentView
        contentView.startupComplete = true

        val pageRef = pageRef ?: return

        val children = children
        // On the first finish, the module goes in at the startup page's index, or at 0 when the
        // page is not a child, with no zoom delay and no fade; the page stays until MainModule
        // calls dismissSplash.
        if (!children.contains(contentView)) {
            contentView.delayZoomIn = false
            val index = children.indexOf(pageRef.get() as Viewable)
            insertChild(contentView, if (index != -1) index else INITIAL_INDEX)
            return
        }

        // When the module is already present, it jumps to CASINO with a delayed zoom and fades the
        // page out here.
        contentView.delayZoomIn = true
        contentView.navigateTo(NavigationTarget.CASINO, "")

        tweenLambdas(
            { value: Float ->
                this.pageRef?.get()?.setAlpha(value)
                Unit
            },
            { 1.0f }, { 0.0f }, 0.4f
        ).onComplete {
            val currentRef = this.pageRef
            if (currentRef != null) {
                currentRef.get()?.onDetached()
                currentRef.get()?.layoutChildren()
                currentRef.clear()
            }
            Unit
        }
    }

    override fun onDomainLoaded() {
        val contentView = contentView
        contentView.delegate = WeakReference(this)
        contentView.initialiseServices()
    }

    override fun onRetryRequested() {
        startupDone = true
        val pageRef = pageRef ?: return
        contentView.delayZoomIn = true
        val content = contentView
        insertChild(content, children.indexOf(pageRef.get() as Viewable))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each dispatcher event triggers refreshLayout; this subscription is made on every attach.
        AppState.dispatcher.subscribe {
            refreshLayout()
            Unit
        }
    }

    /**
     * The root view, which no parent adds: creates its children the first time, then lays it out
     * again.
     */
    private fun refreshLayout() {
        onDetached()
        markNeedsLayout()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
