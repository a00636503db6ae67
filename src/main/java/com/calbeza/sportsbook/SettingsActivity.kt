/*
 * Hosts SettingsPreferenceFragment in a LinearLayout built in code, padded for system bars and
 * display cutouts. Companion state is static: isActive is true between onCreate and onDestroy, and
 * backPressHandler runs before each default back action.
 */
package com.calbeza.sportsbook

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class SettingsActivity(): AppCompatActivity(), SettingsDelegate {

    /**
     * Going through onBackPressed means backPressHandler also runs when settings are cleared.
     */
    override fun clearSettings() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        isActive = true
        supportActionBar?.hide()
        // The id is set by hand because the fragment transaction below targets the same value,
        // 999.
        val root = LinearLayout(this).apply { id = 999 }
        setContentView(root)
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            applyWindowInsets(v, insets)
        }
        supportFragmentManager.beginTransaction()
            .replace(999, SettingsPreferenceFragment())
            .commit()
    }

    override fun onBackPressed() {
        backPressHandler?.invoke()
        super.onBackPressed()
    }

    override fun onDestroy() {
        isActive = false
        super.onDestroy()
    }

    companion object SettingsActivityHelper {
        var backPressHandler: (() -> Unit)? = null

        var isActive: Boolean = false

        fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Example: a 63 px status bar with an 80 px cutout safe inset gives 80 px top padding.
            // With no cutout, each safe inset counts as 0.
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val displayCutout = insets.displayCutout

            // each side is padded by the larger of the system bar and the display cutout
            v.setPadding(
                maxOf(bars.left, displayCutout?.safeInsetLeft ?: 0),
                maxOf(bars.top, displayCutout?.safeInsetTop ?: 0),
                maxOf(bars.right, displayCutout?.safeInsetRight ?: 0),
                maxOf(bars.bottom, displayCutout?.safeInsetBottom ?: 0)
            )
            // Insets are returned, not consumed, so child views still receive them.
            return insets
        }
    }
}
