/*
 * Receives requests to switch to a navigation target, carrying page data along.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.navigation.NavigationTarget

interface TabNavigationListener {
    fun navigateTo(tab: NavigationTarget, pageData: String)
}
