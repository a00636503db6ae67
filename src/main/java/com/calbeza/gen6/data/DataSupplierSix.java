/*
 * Exposes thirty AttributeKey initializers through Kotlin's Function0, chosen by a fixed index.
 * The constructor stores the index, and each invoke calls AttributeKey.lazyInitN with N equal to
 * 150 plus the index, so index 3 calls lazyInit153. It sits between DataSupplierFive, which ends
 * at lazyInit149, and DataSupplierSeven, which starts at lazyInit180.
 */
package com.calbeza.gen6.data;

import kotlin.jvm.functions.Function0;

public final class DataSupplierSix implements Function0 {
    /**
     * Fixed at construction; the switch in invoke reads nothing else.
     */
    public final int $id;
    /**
     * No bounds check is done; an index outside 0 to 28 is handled by the default branch.
     */
    public DataSupplierSix(final int action) {
        this.$id = action;
    }

    /**
     * Returns the initializer's result as is and stores nothing, so a second invoke runs the
     * initializer a second time.
     */
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit150();
            case 1:
                return AttributeKey.lazyInit151();
            case 2:
                return AttributeKey.lazyInit152();
            case 3:
                return AttributeKey.lazyInit153();
            case 4:
                return AttributeKey.lazyInit154();
            case 5:
                return AttributeKey.lazyInit155();
            case 6:
                return AttributeKey.lazyInit156();
            case 7:
                return AttributeKey.lazyInit157();
            case 8:
                return AttributeKey.lazyInit158();
            case 9:
                return AttributeKey.lazyInit159();
            case 10:
                return AttributeKey.lazyInit160();
            case 11:
                return AttributeKey.lazyInit161();
            case 12:
                return AttributeKey.lazyInit162();
            case 13:
                return AttributeKey.lazyInit163();
            case 14:
                return AttributeKey.lazyInit164();
            case 15:
                return AttributeKey.lazyInit165();
            case 16:
                return AttributeKey.lazyInit166();
            case 17:
                return AttributeKey.lazyInit167();
            case 18:
                return AttributeKey.lazyInit168();
            case 19:
                return AttributeKey.lazyInit169();
            case 20:
                return AttributeKey.lazyInit170();
            case 21:
                return AttributeKey.lazyInit171();
            case 22:
                return AttributeKey.lazyInit172();
            case 23:
                return AttributeKey.lazyInit173();
            case 24:
                return AttributeKey.lazyInit174();
            case 25:
                return AttributeKey.lazyInit175();
            case 26:
                return AttributeKey.lazyInit176();
            case 27:
                return AttributeKey.lazyInit177();
            case 28:
                return AttributeKey.lazyInit178();
            // Serves 29 and every index not named by a case, negative or too large, so -1 and 100
            // both call lazyInit179.
            default:
                return AttributeKey.lazyInit179();
        }
    }
}
