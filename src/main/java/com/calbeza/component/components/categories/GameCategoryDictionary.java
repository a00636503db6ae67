/*
 * Plain holder for a game category that Gson fills from JSON by short keys, with getters and
 * setters for each field and a derived check for whether an active image exists.
 */
package com.calbeza.component.components.categories;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

@Parcel
public final class GameCategoryDictionary {
    public static final int $stable = 8;

    @SerializedName("D")
    private String description;

    @SerializedName("ID")
    private int id;

    @SerializedName("I")
    private String imagePath;

    @SerializedName("AI")
    private String activeImagePath;

    /**
     * CategoryGamesData uses this value both as the cache key and as the provider lookup key.
     */
    @SerializedName("UFN")
    private String urlFriendlyName;
    /**
     * Has no JSON key; it is set only in code, by the constructor or setHasActiveImagePath.
     */
    private boolean hasActiveImagePath;

    public GameCategoryDictionary() {
        String activeImagePath = this.activeImagePath;


        boolean hasActiveImagePath = activeImagePath != null && !Intrinsics.areEqual(activeImagePath,"");
        this.hasActiveImagePath = hasActiveImagePath;
    }

    public final String getActiveImagePath() {
        return  this.activeImagePath;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean getHasActiveImagePath() {
        String activeImagePath = this.activeImagePath;
        // The path is checked again here, so a value set after construction by Gson or
        // setActiveImagePath still counts. A false flag with path "a.png" gives true, and a false
        // flag with path "" gives false. A true flag gives true even when no path is set.
        return this.hasActiveImagePath
                || (activeImagePath != null && !Intrinsics.areEqual(activeImagePath, ""));
    }

    public final int getId() {
        return this.id;
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final String getUrlFriendlyName() {
        return this.urlFriendlyName;
    }

    public final void setActiveImagePath(String activeImagePath) {
        this.activeImagePath = activeImagePath;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setHasActiveImagePath(boolean hasActiveImagePath) {
        this.hasActiveImagePath = hasActiveImagePath;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final void setUrlFriendlyName(String urlFriendlyName) {
        this.urlFriendlyName = urlFriendlyName;
    }
}
