package com.calbeza.cardstack

import com.calbeza.gen6.navigation.NavigationTab

interface TabNavigationListener {
    /**
     * Receives the tab that was navigated to and its page data.
     */
    fun onTabNavigated(tab: NavigationTab, pageData: String)
}
