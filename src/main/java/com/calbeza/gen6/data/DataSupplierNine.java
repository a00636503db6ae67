/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke calls AttributeKey.lazyInitN with N equal to
 * 240 plus the index, so index 9 calls lazyInit249. The range begins after DataSupplierEight's
 * lazyInit239 and ends before DataSupplierTen's lazyInit270.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierNine implements Function0 {
    /**
     * Immutable after construction; it is the only thing the switch reads.
     */
    public final int $id;
    /**
     * Does not check its argument; values outside 0 to 28 reach the default branch instead of
     * failing.
     */
    public DataSupplierNine(final int action) {
        this.$id = action;
    }
    /**
     * Passes back the initializer's result without holding it, so every invoke calls the
     * initializer afresh.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit240();
            case 1:
                return AttributeKey.lazyInit241();
            case 2:
                return AttributeKey.lazyInit242();
            case 3:
                return AttributeKey.lazyInit243();
            case 4:
                return AttributeKey.lazyInit244();
            case 5:
                return AttributeKey.lazyInit245();
            case 6:
                return AttributeKey.lazyInit246();
            case 7:
                return AttributeKey.lazyInit247();
            case 8:
                return AttributeKey.lazyInit248();
            case 9:
                return AttributeKey.lazyInit249();
            case 10:
                return AttributeKey.lazyInit250();
            case 11:
                return AttributeKey.lazyInit251();
            case 12:
                return AttributeKey.lazyInit252();
            case 13:
                return AttributeKey.lazyInit253();
            case 14:
                return AttributeKey.lazyInit254();
            case 15:
                return AttributeKey.lazyInit255();
            case 16:
                return AttributeKey.lazyInit256();
            case 17:
                return AttributeKey.lazyInit257();
            case 18:
                return AttributeKey.lazyInit258();
            case 19:
                return AttributeKey.lazyInit259();
            case 20:
                return AttributeKey.lazyInit260();
            case 21:
                return AttributeKey.lazyInit261();
            case 22:
                return AttributeKey.lazyInit262();
            case 23:
                return AttributeKey.lazyInit263();
            case 24:
                return AttributeKey.lazyInit264();
            case 25:
                return AttributeKey.lazyInit265();
            case 26:
                return AttributeKey.lazyInit266();
            case 27:
                return AttributeKey.lazyInit267();
            case 28:
                return AttributeKey.lazyInit268();
            // Handles 29 and any index the cases do not list, such as -2 or 45, by calling
            // lazyInit269.
            default:
                return AttributeKey.lazyInit269();
        }
    }
}
