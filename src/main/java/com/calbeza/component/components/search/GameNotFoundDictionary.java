/*
 * Empty marker object whose type alone signals that a game search found nothing.
 */
package com.calbeza.component.components.search;

import com.calbeza.notabene.Parcel;

import t4.GameNotFoundMarker;

@Parcel
public final class GameNotFoundDictionary implements GameNotFoundMarker {
    public static final int $stable = 0;
}
