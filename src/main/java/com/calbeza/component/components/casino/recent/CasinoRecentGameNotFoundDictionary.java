package com.calbeza.component.components.casino.recent;

import com.calbeza.notabene.Parcel;

import t4.h_2;

/**
 * Holds no state, so only its type matters and all instances are equivalent.
 */
@Parcel
public final class CasinoRecentGameNotFoundDictionary implements h_2 {
    public static final int $stable = 0;
}
