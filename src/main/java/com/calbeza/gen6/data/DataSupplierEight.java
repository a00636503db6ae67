/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke switches on it and calls
 * AttributeKey.lazyInitN with N equal to 210 plus the index, so index 5 calls lazyInit215. The
 * range picks up after DataSupplierSeven's lazyInit209 and ends where DataSupplierNine starts at
 * lazyInit240.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierEight implements Function0 {
    /**
     * Set once in the constructor; it alone decides which initializer every invoke reaches.
     */
    public final int $id;
    /**
     * Takes any int without a check; an index outside 0 to 28 is not rejected but sent to the
     * default branch.
     */
    public DataSupplierEight(final int action) {
        this.$id = action;
    }
    /**
     * Returns whatever the chosen initializer returns. This class stores no result, so two invoke
     * calls run the initializer twice.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit210();
            case 1:
                return AttributeKey.lazyInit211();
            case 2:
                return AttributeKey.lazyInit212();
            case 3:
                return AttributeKey.lazyInit213();
            case 4:
                return AttributeKey.lazyInit214();
            case 5:
                return AttributeKey.lazyInit215();
            case 6:
                return AttributeKey.lazyInit216();
            case 7:
                return AttributeKey.lazyInit217();
            case 8:
                return AttributeKey.lazyInit218();
            case 9:
                return AttributeKey.lazyInit219();
            case 10:
                return AttributeKey.lazyInit220();
            case 11:
                return AttributeKey.lazyInit221();
            case 12:
                return AttributeKey.lazyInit222();
            case 13:
                return AttributeKey.lazyInit223();
            case 14:
                return AttributeKey.lazyInit224();
            case 15:
                return AttributeKey.lazyInit225();
            case 16:
                return AttributeKey.lazyInit226();
            case 17:
                return AttributeKey.lazyInit227();
            case 18:
                return AttributeKey.lazyInit228();
            case 19:
                return AttributeKey.lazyInit229();
            case 20:
                return AttributeKey.lazyInit230();
            case 21:
                return AttributeKey.lazyInit231();
            case 22:
                return AttributeKey.lazyInit232();
            case 23:
                return AttributeKey.lazyInit233();
            case 24:
                return AttributeKey.lazyInit234();
            case 25:
                return AttributeKey.lazyInit235();
            case 26:
                return AttributeKey.lazyInit236();
            case 27:
                return AttributeKey.lazyInit237();
            case 28:
                return AttributeKey.lazyInit238();
            // Reached for index 29 and for any index the cases miss, such as -1 or 30, all of
            // which call lazyInit239.
            default:
                return AttributeKey.lazyInit239();
        }
    }
}
