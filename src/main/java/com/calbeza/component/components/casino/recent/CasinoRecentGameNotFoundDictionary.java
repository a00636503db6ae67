/*
 * A stateless page item: it holds no data, so only its type sets it apart.
 */
package com.calbeza.component.components.casino.recent;

import com.calbeza.notabene.Parcel;

import t4.PageItem;

@Parcel
public final class CasinoRecentGameNotFoundDictionary implements PageItem {
    public static final int $stable = 0;
}
