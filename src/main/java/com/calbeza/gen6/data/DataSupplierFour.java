/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke calls AttributeKey.lazyInitN with N equal to
 * 90 plus the index, so index 12 calls lazyInit102. DataSupplierThree ends just below at
 * lazyInit89, and DataSupplierFive starts just above at lazyInit120.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierFour implements Function0 {
    /**
     * Fixed once constructed; it picks the branch on every invoke.
     */
    public final int $id;
    /**
     * Accepts any int, with no validation; anything outside 0 to 28 ends up in the default branch.
     */
    public DataSupplierFour(final int action) {
        this.$id = action;
    }

    /**
     * Returns the chosen initializer's result unchanged. No copy is held here, so repeated calls
     * run the initializer each time.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit90();
            case 1:
                return AttributeKey.lazyInit91();
            case 2:
                return AttributeKey.lazyInit92();
            case 3:
                return AttributeKey.lazyInit93();
            case 4:
                return AttributeKey.lazyInit94();
            case 5:
                return AttributeKey.lazyInit95();
            case 6:
                return AttributeKey.lazyInit96();
            case 7:
                return AttributeKey.lazyInit97();
            case 8:
                return AttributeKey.lazyInit98();
            case 9:
                return AttributeKey.lazyInit99();
            case 10:
                return AttributeKey.lazyInit100();
            case 11:
                return AttributeKey.lazyInit101();
            case 12:
                return AttributeKey.lazyInit102();
            case 13:
                return AttributeKey.lazyInit103();
            case 14:
                return AttributeKey.lazyInit104();
            case 15:
                return AttributeKey.lazyInit105();
            case 16:
                return AttributeKey.lazyInit106();
            case 17:
                return AttributeKey.lazyInit107();
            case 18:
                return AttributeKey.lazyInit108();
            case 19:
                return AttributeKey.lazyInit109();
            case 20:
                return AttributeKey.lazyInit110();
            case 21:
                return AttributeKey.lazyInit111();
            case 22:
                return AttributeKey.lazyInit112();
            case 23:
                return AttributeKey.lazyInit113();
            case 24:
                return AttributeKey.lazyInit114();
            case 25:
                return AttributeKey.lazyInit115();
            case 26:
                return AttributeKey.lazyInit116();
            case 27:
                return AttributeKey.lazyInit117();
            case 28:
                return AttributeKey.lazyInit118();
            // Runs for 29 and for every index without its own case, negative or above 29, so -1
            // and 31 both call lazyInit119.
            default:
                return AttributeKey.lazyInit119();
        }
    }
}
