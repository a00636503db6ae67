/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke calls AttributeKey.lazyInitN with N equal to
 * 60 plus the index, so index 14 calls lazyInit74. DataSupplierTwo ends at lazyInit59 just before
 * this range, and DataSupplierFour begins at lazyInit90 just after it.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierThree implements Function0 {
    /**
     * Final and set only in the constructor; it chooses the branch for every invoke.
     */
    public final int $id;

    /**
     * Takes any int with no check; indexes outside 0 to 28 are routed to the default branch.
     */
    public DataSupplierThree(final int action) {
        this.$id = action;
    }

    /**
     * Returns the initializer's result directly. This class holds no copy, so each invoke calls
     * the initializer again.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit60();
            case 1:
                return AttributeKey.lazyInit61();
            case 2:
                return AttributeKey.lazyInit62();
            case 3:
                return AttributeKey.lazyInit63();
            case 4:
                return AttributeKey.lazyInit64();
            case 5:
                return AttributeKey.lazyInit65();
            case 6:
                return AttributeKey.lazyInit66();
            case 7:
                return AttributeKey.lazyInit67();
            case 8:
                return AttributeKey.lazyInit68();
            case 9:
                return AttributeKey.lazyInit69();
            case 10:
                return AttributeKey.lazyInit70();
            case 11:
                return AttributeKey.lazyInit71();
            case 12:
                return AttributeKey.lazyInit72();
            case 13:
                return AttributeKey.lazyInit73();
            case 14:
                return AttributeKey.lazyInit74();
            case 15:
                return AttributeKey.lazyInit75();
            case 16:
                return AttributeKey.lazyInit76();
            case 17:
                return AttributeKey.lazyInit77();
            case 18:
                return AttributeKey.lazyInit78();
            case 19:
                return AttributeKey.lazyInit79();
            case 20:
                return AttributeKey.lazyInit80();
            case 21:
                return AttributeKey.lazyInit81();
            case 22:
                return AttributeKey.lazyInit82();
            case 23:
                return AttributeKey.lazyInit83();
            case 24:
                return AttributeKey.lazyInit84();
            case 25:
                return AttributeKey.lazyInit85();
            case 26:
                return AttributeKey.lazyInit86();
            case 27:
                return AttributeKey.lazyInit87();
            case 28:
                return AttributeKey.lazyInit88();
            // Handles 29 and any index without a case of its own, such as -2 or 70, by calling
            // lazyInit89.
            default:
                return AttributeKey.lazyInit89();
        }
    }
}
