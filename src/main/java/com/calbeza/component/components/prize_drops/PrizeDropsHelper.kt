package com.calbeza.component.components.prize_drops

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object PrizeDropsHelper {

    /**
     * The text size that has this size on screen whatever the user's font scale.
     */
    @Composable
    fun Dp.toSp(): TextUnit = with(LocalDensity.current) { this@toSp.toSp() }

    /**
     * Hands onEvent each lifecycle event of lifecycleOwner while this composable is in the
     * composition.
     */
    @Composable
    fun ComposableLifecycle(
        lifecycleOwner: LifecycleOwner,
        onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
    ) {
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { source, event -> onEvent(source, event) }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
}
