/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke calls AttributeKey.lazyInitN with N equal to
 * 180 plus the index, so index 20 calls lazyInit200. DataSupplierSix ends at lazyInit179 just
 * before this range, and DataSupplierEight begins at lazyInit210 just after it.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierSeven implements Function0 {
    /**
     * Final, assigned only in the constructor; it selects the branch on each invoke.
     */
    public final int $id;
    /**
     * Stores the index as given; values below 0 or above 28 are not refused but go to the default
     * branch.
     */
    public DataSupplierSeven(final int action) {
        this.$id = action;
    }

    /**
     * Gives back the initializer's return value directly. No result is kept, so each call invokes
     * the initializer again.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit180();
            case 1:
                return AttributeKey.lazyInit181();
            case 2:
                return AttributeKey.lazyInit182();
            case 3:
                return AttributeKey.lazyInit183();
            case 4:
                return AttributeKey.lazyInit184();
            case 5:
                return AttributeKey.lazyInit185();
            case 6:
                return AttributeKey.lazyInit186();
            case 7:
                return AttributeKey.lazyInit187();
            case 8:
                return AttributeKey.lazyInit188();
            case 9:
                return AttributeKey.lazyInit189();
            case 10:
                return AttributeKey.lazyInit190();
            case 11:
                return AttributeKey.lazyInit191();
            case 12:
                return AttributeKey.lazyInit192();
            case 13:
                return AttributeKey.lazyInit193();
            case 14:
                return AttributeKey.lazyInit194();
            case 15:
                return AttributeKey.lazyInit195();
            case 16:
                return AttributeKey.lazyInit196();
            case 17:
                return AttributeKey.lazyInit197();
            case 18:
                return AttributeKey.lazyInit198();
            case 19:
                return AttributeKey.lazyInit199();
            case 20:
                return AttributeKey.lazyInit200();
            case 21:
                return AttributeKey.lazyInit201();
            case 22:
                return AttributeKey.lazyInit202();
            case 23:
                return AttributeKey.lazyInit203();
            case 24:
                return AttributeKey.lazyInit204();
            case 25:
                return AttributeKey.lazyInit205();
            case 26:
                return AttributeKey.lazyInit206();
            case 27:
                return AttributeKey.lazyInit207();
            case 28:
                return AttributeKey.lazyInit208();
            // Taken for 29 and for any index with no case of its own, such as -4 or 33, all of
            // which call lazyInit209.
            default:
                return AttributeKey.lazyInit209();
        }
    }
}
