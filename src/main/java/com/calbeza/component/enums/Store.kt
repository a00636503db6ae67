package com.calbeza.component.enums

/**
 * Where the installed app came from: the Play store, or an APK downloaded from the site.
 */
enum class Store {
    Play,
    Apk,
}
