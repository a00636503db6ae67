package com.calbeza.notabene;

import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps {@link Parcel} classes into their {@code <Class>$$Parcelable} wrappers and back.
 * The wrapper is looked up by name next to the class and built through its one-argument
 * constructor that takes the target.
 */
public final class Parcels {

    public static final String IMPL_EXT_SEPARATOR = "$$";
    public static final String IMPL_EXT_VALUE = "Parcelable";

    private Parcels() {
    }

    /**
     * Null stays null. A class without a wrapper throws.
     */
    @SuppressWarnings("unchecked")
    public static <T> Parcelable wrap(T input) {
        if (input == null) {
            return null;
        }
        Class<?> inputType = input.getClass();
        String wrapperName = inputType.getName() + IMPL_EXT_SEPARATOR + IMPL_EXT_VALUE;
        try {
            Class<?> wrapperType = Class.forName(wrapperName, true, inputType.getClassLoader());
            for (Constructor<?> constructor : wrapperType.getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                if (parameters.length == 1 && parameters[0].isAssignableFrom(inputType)) {
                    return (Parcelable) constructor.newInstance(input);
                }
            }
            throw new IllegalArgumentException("No wrapping constructor in " + wrapperName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find generated Parcelable class for " + inputType.getName()
                    + ", verify that your class is configured properly and that the Parcelable class "
                    + wrapperName + " is generated", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to create " + wrapperName, e);
        }
    }

    /**
     * Null stays null. Anything that is not a {@link ParcelWrapper} throws.
     */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(Parcelable input) {
        if (input == null) {
            return null;
        }
        if (!(input instanceof ParcelWrapper)) {
            throw new ClassCastException(input.getClass().getName() + " is not a ParcelWrapper");
        }
        return ((ParcelWrapper<T>) input).getTarget();
    }

    /**
     * Writes whether the list is there: 1, or -1 for a null list. Read back by
     * {@link #readParceledListTypeData}.
     */
    public static <T> void writeParceledListTypeData(android.os.Parcel parcel, List<T> list) {
        parcel.writeInt(list == null ? -1 : 1);
    }

    /**
     * Returns null for a list written as null, else a new empty list that
     * {@link #readParceledList} fills.
     */
    public static <T> List<T> readParceledListTypeData(android.os.Parcel parcel) {
        return parcel.readInt() < 0 ? null : new ArrayList<T>();
    }

    /**
     * Writes the size (-1 for a null list), then each entry wrapped.
     */
    public static <T> void writeParceledList(android.os.Parcel parcel, int flags, List<T> list) {
        if (list == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(list.size());
        for (T item : list) {
            parcel.writeParcelable(wrap(item), flags);
        }
    }

    /**
     * Reads the entries written by {@link #writeParceledList} and adds them to list. The entries
     * are read even when list is null, so the fields after them stay in place.
     */
    public static <T> void readParceledList(android.os.Parcel parcel, List<T> list, ClassLoader classLoader) {
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            T item = Parcels.<T>unwrap(parcel.readParcelable(classLoader));
            if (list != null) {
                list.add(item);
            }
        }
    }
}
