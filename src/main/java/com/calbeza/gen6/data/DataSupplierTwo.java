/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke calls AttributeKey.lazyInitN with N equal to
 * 30 plus the index, so index 5 calls lazyInit35. The range picks up after DataSupplierOne's
 * lazyInit29, and DataSupplierThree continues at lazyInit60.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierTwo implements Function0 {
    /**
     * Set once in the constructor; it is all that the switch in invoke reads.
     */
    public final int $id;

    /**
     * Stores the index without validation; values outside 0 to 28 land in the default branch.
     */
    public DataSupplierTwo(final int action) {
        this.$id = action;
    }

    /**
     * Returns the chosen initializer's result with nothing kept, so two calls run the initializer
     * twice.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit30();
            case 1:
                return AttributeKey.lazyInit31();
            case 2:
                return AttributeKey.lazyInit32();
            case 3:
                return AttributeKey.lazyInit33();
            case 4:
                return AttributeKey.lazyInit34();
            case 5:
                return AttributeKey.lazyInit35();
            case 6:
                return AttributeKey.lazyInit36();
            case 7:
                return AttributeKey.lazyInit37();
            case 8:
                return AttributeKey.lazyInit38();
            case 9:
                return AttributeKey.lazyInit39();
            case 10:
                return AttributeKey.lazyInit40();
            case 11:
                return AttributeKey.lazyInit41();
            case 12:
                return AttributeKey.lazyInit42();
            case 13:
                return AttributeKey.lazyInit43();
            case 14:
                return AttributeKey.lazyInit44();
            case 15:
                return AttributeKey.lazyInit45();
            case 16:
                return AttributeKey.lazyInit46();
            case 17:
                return AttributeKey.lazyInit47();
            case 18:
                return AttributeKey.lazyInit48();
            case 19:
                return AttributeKey.lazyInit49();
            case 20:
                return AttributeKey.lazyInit50();
            case 21:
                return AttributeKey.lazyInit51();
            case 22:
                return AttributeKey.lazyInit52();
            case 23:
                return AttributeKey.lazyInit53();
            case 24:
                return AttributeKey.lazyInit54();
            case 25:
                return AttributeKey.lazyInit55();
            case 26:
                return AttributeKey.lazyInit56();
            case 27:
                return AttributeKey.lazyInit57();
            case 28:
                return AttributeKey.lazyInit58();
            // Taken for 29 and for every index no case names, such as -7 or 35, all of which call
            // lazyInit59.
            default:
                return AttributeKey.lazyInit59();
        }
    }
}
