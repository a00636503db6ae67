/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke calls AttributeKey.lazyInitN with N equal to
 * 270 plus the index, so index 25 calls lazyInit295. The range follows DataSupplierNine's
 * lazyInit269, and DataSupplierEleven carries on from lazyInit300.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierTen implements Function0 {
    /**
     * Assigned once by the constructor; it is the only input to the switch.
     */
    public final int $id;
    /**
     * Accepts any int unchecked; values outside 0 to 28 fall to the default branch rather than
     * raising an error.
     */
    public DataSupplierTen(final int action) {
        this.$id = action;
    }
    /**
     * Returns the chosen initializer's value without keeping it, so each call reaches the
     * initializer again.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit270();
            case 1:
                return AttributeKey.lazyInit271();
            case 2:
                return AttributeKey.lazyInit272();
            case 3:
                return AttributeKey.lazyInit273();
            case 4:
                return AttributeKey.lazyInit274();
            case 5:
                return AttributeKey.lazyInit275();
            case 6:
                return AttributeKey.lazyInit276();
            case 7:
                return AttributeKey.lazyInit277();
            case 8:
                return AttributeKey.lazyInit278();
            case 9:
                return AttributeKey.lazyInit279();
            case 10:
                return AttributeKey.lazyInit280();
            case 11:
                return AttributeKey.lazyInit281();
            case 12:
                return AttributeKey.lazyInit282();
            case 13:
                return AttributeKey.lazyInit283();
            case 14:
                return AttributeKey.lazyInit284();
            case 15:
                return AttributeKey.lazyInit285();
            case 16:
                return AttributeKey.lazyInit286();
            case 17:
                return AttributeKey.lazyInit287();
            case 18:
                return AttributeKey.lazyInit288();
            case 19:
                return AttributeKey.lazyInit289();
            case 20:
                return AttributeKey.lazyInit290();
            case 21:
                return AttributeKey.lazyInit291();
            case 22:
                return AttributeKey.lazyInit292();
            case 23:
                return AttributeKey.lazyInit293();
            case 24:
                return AttributeKey.lazyInit294();
            case 25:
                return AttributeKey.lazyInit295();
            case 26:
                return AttributeKey.lazyInit296();
            case 27:
                return AttributeKey.lazyInit297();
            case 28:
                return AttributeKey.lazyInit298();
            // Covers 29 and every index no case lists, such as -6 or 60, all of which call
            // lazyInit299.
            default:
                return AttributeKey.lazyInit299();
        }
    }
}
