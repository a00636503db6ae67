package com.calbeza.component.components.casinonj

import android.app.Application
import android.text.Spanned
import android.text.style.URLSpan
import com.calbeza.component.AppDepComponent
import com.calbeza.component.enums.Environment
import com.calbeza.component.enums.Market
import com.calbeza.component.enums.Store
import com.calbeza.component.providers.StackingDialogModel
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.component.uiEvents.UIEventMessage_DisplayDialog
import com.calbeza.orchestrator.AppDep
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The logged-out dialog asked of the dialog host through the event bus. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PostLogoutDialogModelTest {
    class DialogHost {
        val shown = mutableListOf<UIEventMessage_DisplayDialog>()

        @Subscribe
        fun onEventMessage(message: UIEventMessage_DisplayDialog) {
            shown += message
        }
    }

    @Test
    fun showPostsTheLogoutDialogWithTheHelplineAsATelephoneLink() {
        AppDep.getDep().init(RuntimeEnvironment.getApplication(), "https://www.example.com", Market.Row, Store.Play, Environment.Live)
        val host = DialogHost()
        val bus = AppDepComponent.getComponentDep().eventBus
        bus.register(host)
        try {
            PostLogoutDialogModel.Companion(null).show()
        } finally {
            bus.unregister(host)
        }
        val message = host.shown.single()
        assertEquals(UIEventMessageType.SHOW_LOGOUT_POSTMODAL, message.uiEventType)
        val model = message.stackingDialogModel as StackingDialogModel
        assertEquals("You have been logged out of your account.", model.title)
        val text = model.message as Spanned
        val link = text.getSpans(0, text.length, URLSpan::class.java).single()
        assertEquals("tel:1-800-GAMBLER", link.url)
        assertEquals("1-800-GAMBLER", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
    }
}
