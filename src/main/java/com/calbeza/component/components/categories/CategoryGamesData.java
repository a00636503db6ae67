/*
 * Holds a category's game list, which Gson fills from key "G", alongside the data inherited from
 * j8.BaseData. convertGamesListToGamesTreeMap hands the list to the shared games dictionary
 * provider under a category id and then drops it from this object. The Companion fetches a
 * CategoryGamesData through the event cache, keyed by the category's friendly name. If one comes
 * back, it reads the games from the provider rather than from the fetched object.
 */
package com.calbeza.component.components.categories;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.AppDepComponent;
import com.calbeza.component.components.gamepod.GameDictionary;
import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public class CategoryGamesData extends j8.BaseData {

    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;
    /**
     * Each instance has its own lock, and only convertGamesListToGamesTreeMap takes it, so the
     * hand-off and the clearing run as one step.
     */
    private final Object gameDictionaryListLock = new Object();

    @SerializedName("G")
    private List<? extends GameDictionary> gameDictionaryList;

    public CategoryGamesData() {
        super();
    }

    public final void convertGamesListToGamesTreeMap(String categoryStringId) {
        synchronized (gameDictionaryListLock) {
            AppDepComponent.getComponentDep().getGamesDictionaryProvider()
                    .updateGlobalTreemap(categoryStringId, getGameDictionaryList());
            // Clearing has to come after the provider update, because the update reads the list
            // through the getter; afterwards the getter returns null.
            setGameDictionaryList(null);
        }
    }

    public final List<GameDictionary> getGameDictionaryList() {
        List<? extends GameDictionary> list = gameDictionaryList;
        return (List<GameDictionary>) list;
    }

    public final void setGameDictionaryList(List<? extends GameDictionary> list) {
        gameDictionaryList = list;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The anonymous TypeToken subclass passes the full type to the cache for deserialization;
         * a null result means nothing was retrieved.
         */
        private CategoryGamesData makeGameListForCategoryRequest(GameCategoryDictionary gameCategoryDictionary, boolean forceRefresh) {
            return (CategoryGamesData) AppDepComponent.getComponentDep().getEventCacheInterface()
                    .retrieveData(gameCategoryDictionary.getUrlFriendlyName(), new TypeToken<CategoryGamesData>() {}.getType(), forceRefresh);
        }

        public final List<GameDictionary> getGameListForCategory(GameCategoryDictionary gameCategoryDictionary, boolean forceRefresh) {
            Intrinsics.checkNotNullParameter(gameCategoryDictionary, "gameCategoryDictionary");

            // The fetched object serves only as a success check; the returned list comes from the
            // provider, looked up by friendly name.
            return makeGameListForCategoryRequest(gameCategoryDictionary, forceRefresh) == null ? null :
                AppDepComponent.getComponentDep().getGamesDictionaryProvider().getGameDictionaryListUsingFriendlyName(gameCategoryDictionary.getUrlFriendlyName());
        }

        public final void makeGameListForCategoryRequest(GameCategoryDictionary gameCategoryDictionary) {
            Intrinsics.checkNotNullParameter(gameCategoryDictionary, "gameCategoryDictionary");
            // Always forces a refresh and discards the result.
            makeGameListForCategoryRequest(gameCategoryDictionary, true);
        }
    }
}
