/*
 * Holds shared text styles that are built from the theme on first use. It also holds two lookup
 * tables that map the codes "1" to "3" to modal classes and item classes.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.StemView
import com.calbeza.gen6.ui.TextOverflow
import kotlin.reflect.KClass
import theme.Theme

object LoginStyles {

    // ── Lazy Style Holders ──

    val titleStyle: TextStyle2 by lazy {
        TextStyle2(
            TextStyle.getBold(15.0f),
            Theme.titleTextColor(),
            Gravity.center
        )
    }

    val subtitleStyle: TextStyle2 by lazy {
        TextStyle2(
            TextStyle.getNormal(15.0f),
            Theme.subtitleTextColor(),
            Gravity.center
        )
    }

    /**
     * This style is smaller (14) than the other two and wraps by word. It also passes a trailing
     * 3.0f argument.
     */
    val bodyStyle: TextStyle2 by lazy {
        TextStyle2(
            TextStyle.getNormal(14.0f),
            Theme.bodyTextColor(),
            Gravity.center,
            TextOverflow.byWordWrapping,
            3.0f
        )
    }

    // ── Modal Types ──

    val primaryModals: Map<String, KClass<out LogoutModal.PopupWebBase>> = mapOf(
        "1" to LogoutModal.StemLayoutPopup::class,
        "2" to LogoutModal.AnimatedStemLayoutPopup::class,
        "3" to LogoutModal.MembersWebViewPopup::class
    )

    /**
     * Uses the same codes as primaryModals but maps them to StemView subclasses. Looking up an
     * unknown code returns null.
     */
    val secondaryModals: Map<String, KClass<out StemView>> = mapOf(
        "1" to LogoutModal.PercentWidthContainer::class,
        "2" to LogoutModal.TextHeaderItem::class,
        "3" to LogoutModal.ClickableTextItem::class
    )
}
