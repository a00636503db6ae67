/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke calls AttributeKey.lazyInitN with N equal to
 * 120 plus the index, so index 7 calls lazyInit127. The range follows DataSupplierFour's
 * lazyInit119 and is followed by DataSupplierSix at lazyInit150.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierFive implements Function0 {
    /**
     * Final and set only by the constructor; it is the sole input to the switch in invoke.
     */
    public final int $id;
    /**
     * No range check is made; values outside 0 to 28 are sent to the default branch rather than
     * rejected.
     */
    public DataSupplierFive(final int action) {
        this.$id = action;
    }

    /**
     * Hands back the initializer's return value as is. Nothing is kept here, so every invoke calls
     * the initializer again.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit120();
            case 1:
                return AttributeKey.lazyInit121();
            case 2:
                return AttributeKey.lazyInit122();
            case 3:
                return AttributeKey.lazyInit123();
            case 4:
                return AttributeKey.lazyInit124();
            case 5:
                return AttributeKey.lazyInit125();
            case 6:
                return AttributeKey.lazyInit126();
            case 7:
                return AttributeKey.lazyInit127();
            case 8:
                return AttributeKey.lazyInit128();
            case 9:
                return AttributeKey.lazyInit129();
            case 10:
                return AttributeKey.lazyInit130();
            case 11:
                return AttributeKey.lazyInit131();
            case 12:
                return AttributeKey.lazyInit132();
            case 13:
                return AttributeKey.lazyInit133();
            case 14:
                return AttributeKey.lazyInit134();
            case 15:
                return AttributeKey.lazyInit135();
            case 16:
                return AttributeKey.lazyInit136();
            case 17:
                return AttributeKey.lazyInit137();
            case 18:
                return AttributeKey.lazyInit138();
            case 19:
                return AttributeKey.lazyInit139();
            case 20:
                return AttributeKey.lazyInit140();
            case 21:
                return AttributeKey.lazyInit141();
            case 22:
                return AttributeKey.lazyInit142();
            case 23:
                return AttributeKey.lazyInit143();
            case 24:
                return AttributeKey.lazyInit144();
            case 25:
                return AttributeKey.lazyInit145();
            case 26:
                return AttributeKey.lazyInit146();
            case 27:
                return AttributeKey.lazyInit147();
            case 28:
                return AttributeKey.lazyInit148();
            // Catches 29 and every value no case names, such as -3 or 50, and calls lazyInit149
            // for all of them.
            default:
                return AttributeKey.lazyInit149();
        }
    }
}
