package com.calbeza.gen6.ui

import android.app.Application
import android.content.Context
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The scaled views on a 360x640 dp screen at density 2: layout, alignment, tweens and popups. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xhdpi")
class ScaledViewsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun density() = ScaledViewGroup.initDensity()

    private fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A page as the startup pages build it: a graphic centred across, a button placed below it. */
    private class Page(context: Context) : ScaledViewGroup(context) {
        val graphic = ScaledViewGroup(context)
        val button = ScaledViewGroup(context)
        override fun onCreateChildren() { width = 360f; height = 640f; addChild(graphic); addChild(button) }
        override fun onRemeasure() {
            graphic.width = 110f; graphic.height = 110f
            graphic.y = height / 2 - 50 - graphic.height
            alignments.centerHorizontally(this, graphic)
            button.width = 320f; button.height = 50f
            alignments.placeBelow(graphic, button, 20f)
            alignments.centerVertically(this, button)
        }
    }

    @Test
    fun viewTreeIsPlacedInDpAndLaidOutInPixels() {
        val root = ScaledViewGroup(context)
        val page = Page(context)
        root.addChild(page)
        run(100)
        assertEquals(125f, page.graphic.x)
        assertEquals(160f, page.graphic.y)
        assertEquals(290f, page.button.y)
        // Density 2: dp positions and sizes become pixel bounds.
        assertEquals(listOf(250, 320, 470, 540), page.graphic.let { listOf(it.left, it.top, it.right, it.bottom) })
        assertEquals(listOf(40, 580, 680, 680), page.button.let { listOf(it.left, it.top, it.right, it.bottom) })
    }

    @Test
    fun tweensReachTheirEndValues() {
        val linear = mutableListOf<Float>()
        val elastic = mutableListOf<Float>()
        tweenFloat({ linear += it }, 10f, 30f, 0.3f)
        tweenFloat({ elastic += it }, 0f, 100f, 0.5f, ElasticEasing.easeInFunction)
        run(1000)
        assertEquals(30f, linear.last())
        assertTrue(linear.zipWithNext().all { (a, b) -> a <= b })
        assertEquals(100f, elastic.last())
        // Ease-in elastic wobbles a little below the start before it springs to the end.
        assertTrue(elastic.toString(), elastic.all { it in -50f..100f })
    }

    private class Popup(context: Context) : ScaledViewGroup(context), PopupComponent {
        override val transitionType get() = PopupManager.PopupPosition.Centered
        override fun onCreateChildren() { width = 200f; height = 100f }
    }

    @Test
    fun popupFadesInCentredAndFadesOutWhenRemoved() {
        val root = object : TouchView(context) { override var touchesBegan: () -> Unit = {} }
        root.width = 360f; root.height = 640f
        PopupManager.installRoot(root)
        val popup = Popup(context)
        PopupManager.addPopup(popup)
        run(500)
        assertTrue(PopupManager.isPopupShown(popup))
        assertEquals(1f, popup.alpha)
        assertEquals(listOf(80f, 270f), listOf(popup.x, popup.y))
        PopupManager.removePopup(popup)
        run(500)
        assertEquals(0f, popup.alpha)
        assertFalse(PopupManager.isPopupShown(popup))
        assertEquals(null, popup.parent)
    }
}
