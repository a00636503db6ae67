/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke calls AttributeKey.lazyInitN with N equal to
 * the index, so index 0 calls lazyInit0 and 17 calls lazyInit17. DataSupplierTwo continues the
 * numbering at lazyInit30.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierOne implements Function0 {
    /**
     * Set once in the constructor; it alone decides which initializer every invoke reaches.
     */
    public final int $id;

    /**
     * Takes any int without a check; values outside 0 to 28 are not rejected but routed to the
     * default branch.
     */
    public DataSupplierOne(final int action) {
        this.$id = action;
    }

    /**
     * Returns whatever the chosen initializer returns. This class keeps no result, so calling
     * invoke twice runs the initializer twice.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit0();
            case 1:
                return AttributeKey.lazyInit1();
            case 2:
                return AttributeKey.lazyInit2();
            case 3:
                return AttributeKey.lazyInit3();
            case 4:
                return AttributeKey.lazyInit4();
            case 5:
                return AttributeKey.lazyInit5();
            case 6:
                return AttributeKey.lazyInit6();
            case 7:
                return AttributeKey.lazyInit7();
            case 8:
                return AttributeKey.lazyInit8();
            case 9:
                return AttributeKey.lazyInit9();
            case 10:
                return AttributeKey.lazyInit10();
            case 11:
                return AttributeKey.lazyInit11();
            case 12:
                return AttributeKey.lazyInit12();
            case 13:
                return AttributeKey.lazyInit13();
            case 14:
                return AttributeKey.lazyInit14();
            case 15:
                return AttributeKey.lazyInit15();
            case 16:
                return AttributeKey.lazyInit16();
            case 17:
                return AttributeKey.lazyInit17();
            case 18:
                return AttributeKey.lazyInit18();
            case 19:
                return AttributeKey.lazyInit19();
            case 20:
                return AttributeKey.lazyInit20();
            case 21:
                return AttributeKey.lazyInit21();
            case 22:
                return AttributeKey.lazyInit22();
            case 23:
                return AttributeKey.lazyInit23();
            case 24:
                return AttributeKey.lazyInit24();
            case 25:
                return AttributeKey.lazyInit25();
            case 26:
                return AttributeKey.lazyInit26();
            case 27:
                return AttributeKey.lazyInit27();
            case 28:
                return AttributeKey.lazyInit28();
            // Reached for 29 and for every value the cases miss, such as -1 or 40, all of which
            // call lazyInit29.
            default:
                return AttributeKey.lazyInit29();
        }
    }
}
