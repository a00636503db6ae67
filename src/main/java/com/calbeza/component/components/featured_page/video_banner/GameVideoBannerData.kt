package com.calbeza.component.components.featured_page.video_banner

/**
 * What the featured page's video banner shows: its background image and video, the play/pause
 * switcher images and the play button's text.
 */
data class GameVideoBannerData(
    val backgroundImageUrl: String? = null,
    val backgroundVideoUrl: String? = null,
    val videoPlayImage: String? = null,
    val videoPauseImage: String? = null,
    val buttonText: String? = null,
)
