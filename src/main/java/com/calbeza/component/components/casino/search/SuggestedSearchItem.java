/*
 * A page item that wraps one SuggestedSearch, which may be null and is fixed at construction.
 */
package com.calbeza.component.components.casino.search;

import com.calbeza.component.feeds.SuggestedSearch;
import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import t4.PageItem;

@Parcel
public final class SuggestedSearchItem implements PageItem {
    public static final int $stable = 8;
    private final SuggestedSearch suggestedSearch;

    public SuggestedSearchItem() {
        // Mask 1 sets bit 0, so the null argument is ignored and the field becomes null either
        // way.
        this(null, 1, null);
    }

    public SuggestedSearchItem(SuggestedSearch suggestedSearch) {
        this.suggestedSearch = suggestedSearch;
    }

    // Default-argument constructor: bit 1 of the mask replaces the search with null.
    public SuggestedSearchItem(SuggestedSearch suggestedSearch, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : suggestedSearch);
    }

    /**
     * Returns null when the item came from the no-argument constructor.
     */
    public final SuggestedSearch getSuggestedSearch() {
        return this.suggestedSearch;
    }
}
