package com.calbeza.sportsbook

import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import android.content.res.Configuration
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationTarget
import com.calbeza.gen6.reporting.ReportingConstants
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ComponentRect
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.util.ReportPayload
import com.calbeza.mainmodule.ConfigurationListener
import com.calbeza.mainmodule.MainModule
import com.calbeza.startupmodule.StartupListener
import com.calbeza.startupmodule.StartupScreen
import theme.Theme
import java.lang.ref.WeakReference

class HomeView(context: Context) : ScaledViewGroup(context), StartupListener, ConfigurationListener {
    private val contentView = MainModule(context)
    private var pageRef: WeakReference<StartupScreen>? = null
    private var startupDone = false

    override fun onCreateChildren() {
        ReportingConstants.report(ReportPayload())

        val page = StartupScreen(context)
        page.setDelegate(this)
        pageRef = WeakReference(page)
        addChild(page)

        AppState.dispatcher.start()
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        contentView.applyConfiguration(newConfig)
    }

    fun openLink(fromLink: String) {
        contentView.onTabNavigated(NavigationTarget.HOME, fromLink)
    }

    override fun onStateChanged() {
        if (startupDone) {
            contentView.setDelayZoomIn(true)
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

    fun onPageReady() {
    }

    fun openPageData(pageData: String?) {
        val link = pageData ?: return
        openLink(link.replace("#", "/"))
    }

    override fun onSetupFinished() {
        startupDone = true

        val contentView = contentView
        contentView.setStartupComplete(true)

        val pageRef = pageRef ?: return

        val children = children
        if (!children.contains(contentView)) {
            contentView.setDelayZoomIn(false)
            val index = children.indexOf(pageRef.get() as ComponentRect)
            insertChild(contentView, if (index != -1) index else INITIAL_INDEX)
            return
        }

        contentView.setDelayZoomIn(true)
        contentView.onTabNavigated(NavigationTarget.CASINO, "")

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
        contentView.setDelegate(WeakReference(this))
        contentView.initialiseServices()
    }

    override fun onRetryRequested() {
        startupDone = true
        val pageRef = pageRef ?: return
        contentView.setDelayZoomIn(true)
        val content = contentView
        insertChild(content, children.indexOf(pageRef.get() as ComponentRect))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppState.dispatcher.subscribe {
            refreshLayout()
            Unit
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
