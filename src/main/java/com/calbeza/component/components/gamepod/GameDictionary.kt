package com.calbeza.component.components.gamepod

import com.calbeza.notabene.Parcel
import com.google.gson.annotations.SerializedName
import t4.PageItem

/**
 * A game of the games dictionary, under the same keys as the partial games feed. A game starts
 * as soon as it is opened unless startsImmediately is false.
 */
@Parcel
open class GameDictionary : PageItem {
    @SerializedName("ID")
    var gameId: Int = 0

    @SerializedName("GT")
    var gameToken: String = ""

    @SerializedName("GN")
    var gameName: String? = null

    var startsImmediately: Boolean = true
}
