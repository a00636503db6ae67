/*
 * Builds a biometric prompt from a row with a fingerprint image and a face image, added before a
 * centred text line bound to the "loginfasterusingbiometrics" key. A block attached to the layout
 * centres the icon row horizontally inside the button after layout has run. Each remeasure first
 * gives the label the button's width and then lets the base class measure.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.StyledLabel
import login.horizontalStack
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayoutOnce
import com.calbeza.gen6.util.ModuleName
import theme.Theme

internal class BiometricButton(context: Context) : LayoutHost(context) {
    override fun onCreateChildren() {
        val iconRow = BiometricIconRow(context)
        // The centring is done in the layout's after-layout block rather than in onCreateChildren,
        // so it works from the sizes that layout produced.
        layout = createStackLayout(17.0f, 0.0f, 0.0f, 10.0f).withAfterLayoutOnce {
            ScaledViewGroup.alignments.centerHorizontally(this@BiometricButton, iconRow)
        }
        addChild(iconRow)
        addChild(label)
    }

    override fun onRemeasure() {
        // This is set before super.onRemeasure so the base measurement sees the new width. The
        // label sizes only its height to its text.
        label.width = width
        super.onRemeasure()
    }

    private val label = StyledLabel(context).apply {
        autosizeToTextHeight = true
        textFormat = TextStyle2(
            TextStyle.getNormal(15.0f),
            Theme.promptTextColor(),
            Gravity.center
        )
        bindKey(FASTER_LOGIN_TEXT_KEY, ModuleName.LoginModule)
    }

    /**
     * Places the two icons in a horizontal stack, with 32 as the first layout argument, each at
     * its image's natural size.
     */
    class BiometricIconRow(context: Context) : LayoutHost(context) {
        override fun onCreateChildren() {
            // After layout, the row's width is reduced by 32. For example, a width of 144 becomes
            // 112.
            layout = horizontalStack(32.0f, 0.0f, 0.0f, 0.0f, true).withAfterLayoutOnce {
                width -= 32.0f
            }

            // naturalWidth and naturalHeight are read after name is set, so they give this image's
            // size.
            val fingerIcon = PooledBitmapView(context).apply {
                name = FINGER_IMAGE_PATH
                width = naturalWidth
                height = naturalHeight
            }

            val faceIcon = PooledBitmapView(context).apply {
                name = FACE_IMAGE_PATH
                width = naturalWidth
                height = naturalHeight
            }

            addChild(fingerIcon)
            addChild(faceIcon)
        }
    }

    companion object {
        private const val FINGER_IMAGE_PATH = "loginmodule/BiometricFinger.png"
        private const val FACE_IMAGE_PATH = "loginmodule/BiometricFace.png"
        private const val FASTER_LOGIN_TEXT_KEY = "loginfasterusingbiometrics"
    }
}
