/*
 * Declares a page-dot view's settable state: dot colors, page count, current page, team names,
 * visibility.
 */
package com.calbeza.gen6.ui

interface PageControl : Viewable {

    var unselectedDotColor: ArgbColor

    var selectedDotColor: ArgbColor

    var numberOfPages: Int

    var totalTeams: List<String>

    var currentPage: Int

    var isHidden: Boolean
}
