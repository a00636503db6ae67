/*
 * Holds the full games list that Gson reads from the "G" key, exposed through the GamesListHolder
 * interface.
 */
package com.calbeza.component.components.search;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.components.gamepod.GameDictionary;
import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import h7.GamesListHolder;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Parcel
public final class AllGamesDictionary implements GamesListHolder<GameDictionary> {

    public static final int $stable = 8;

    /**
     * Defaults to Kotlin's read-only empty list, so adding to it before a set throws; replace the
     * list through the setter instead.
     */
    @SerializedName("G")
    private List<? extends GameDictionary> gamesList = CollectionsKt.emptyList();


    /**
     * Casts the wildcard list to List<GameDictionary> without checking elements and without
     * copying it.
     */
    public List<GameDictionary> getGamesList() {
        return (List<GameDictionary>) gamesList;
    }

    public void setGamesList(List<? extends GameDictionary> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.gamesList = list;
    }
}
