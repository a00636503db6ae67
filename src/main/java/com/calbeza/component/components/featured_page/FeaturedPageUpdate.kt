package com.calbeza.component.components.featured_page

/**
 * A change for the featured page to show.
 */
class FeaturedPageUpdate
