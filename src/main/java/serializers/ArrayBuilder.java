/*
 * Abstract holder of an array value and a size counter that subclasses store; increment raises
 * that size by one.
 */
package serializers;

public abstract class ArrayBuilder<Array> {
    public abstract Array getArray();

    public static void increment(ArrayBuilder arrayBuilder) {
        arrayBuilder.setSize(arrayBuilder.getSize() + 1);
    }

    public abstract int getSize();

    public abstract void setSize(int i);
}
