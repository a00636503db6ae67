/*
 * List of partial game entries read from the "G" key, implementing GamesListHolder without a type
 * argument.
 */
package com.calbeza.component.components.search;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import h7.GamesListHolder;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Parcel
public final class PartialGamesDictionary implements GamesListHolder {

    public static final int $stable = 8;

    @SerializedName("G")
    private List<PartialGameDictionary> gamesList = CollectionsKt.emptyList();

    public PartialGamesDictionary() {
    }

    /**
     * Routes through setGamesList, so the null check runs twice and the list is kept as given, not
     * copied.
     */
    public PartialGamesDictionary(List<PartialGameDictionary> gamesList) {
        Intrinsics.checkNotNullParameter(gamesList, "gamesList");
        setGamesList(gamesList);
    }

    public List<PartialGameDictionary> getGamesList() {
        return this.gamesList;
    }

    /**
     * Takes a raw List, so element types are not checked here; an element that is not a
     * PartialGameDictionary fails only when read back as one.
     */
    public void setGamesList(List list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.gamesList = list;
    }
}
