/*
 * A serializable data holder for one category entry on a page: five nullable fields, each mapped
 * by Gson's @SerializedName to a short JSON key, read and written through plain getters and
 * setters. Instances come from deserialization or from one of three constructors. The no-argument
 * and mask constructors both end in the five-argument one, which assigns every field directly.
 */
package com.calbeza.component.components.casino.categories;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import t4.PageItem;

@Parcel
public final class CategoryListItem implements PageItem {
    public static final int $stable = 8;

    @SerializedName("ID")
    private Integer id;

    @SerializedName("D")
    private String description;

    @SerializedName("UFN")
    private String urlFriendlyName;

    @SerializedName("I")
    private String imagePath;

    @SerializedName("AI")
    private String activeImagePath;

    public CategoryListItem() {
        // The mask 31 is binary 11111, which sets all five bits, so every field starts null
        // whatever is passed.
        this(null, null, null, null, null, 31, null);
    }

    public CategoryListItem(Integer id, String description, String urlFriendlyName, String imagePath, String activeImagePath) {
        this.id = id;
        this.description = description;
        this.urlFriendlyName = urlFriendlyName;
        this.imagePath = imagePath;
        this.activeImagePath = activeImagePath;
    }

    // Default-argument constructor: each set bit in the mask replaces the matching argument with null.
    public CategoryListItem(Integer id, String description, String urlFriendlyName, String imagePath, String activeImagePath, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 (binary 110) nulls description and urlFriendlyName, while id,
        // imagePath and activeImagePath keep their arguments.
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : description, (mask & 4) != 0 ? null : urlFriendlyName, (mask & 8) != 0 ? null : imagePath, (mask & 16) != 0 ? null : activeImagePath);
    }

    public final String getActiveImagePath() {
        return this.activeImagePath;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Integer getId() {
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

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final void setUrlFriendlyName(String urlFriendlyName) {
        this.urlFriendlyName = urlFriendlyName;
    }
}
