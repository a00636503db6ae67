/*
 * Wraps an UnreadMessagesData so it can travel in an Android Parcel. writeToParcel writes the
 * error dictionary, then the version, then count. The private Parcel constructor rebuilds a fresh
 * object by reading the same three values in the same order. Android finds the wrapper through the
 * CREATOR field.
 */
package com.calbeza.component.components.members_menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class UnreadMessagesData$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.members_menu.UnreadMessagesData>
{
    private UnreadMessagesData target;

    public UnreadMessagesData$$Parcelable(UnreadMessagesData $param)
    {
        this.target = $param;
    }

    /**
     * Android looks up this public static CREATOR field by name when it unparcels the wrapper.
     */
    public static final Parcelable.Creator<UnreadMessagesData$$Parcelable> CREATOR = new Parcelable.Creator<UnreadMessagesData$$Parcelable>()
    {

        @SuppressWarnings("unused")
        public UnreadMessagesData$$Parcelable createFromParcel(Parcel parcel)
        {
            return new UnreadMessagesData$$Parcelable(parcel);
        }

        public UnreadMessagesData$$Parcelable[] newArray(int size)
        {
            return new UnreadMessagesData$$Parcelable[size];
        }

    };

    /**
     * Must read fields in exactly the order writeToParcel writes them, or every value after the
     * first mismatch is misread.
     */
    private UnreadMessagesData$$Parcelable(Parcel parcel)
    {
        UnreadMessagesData unreadMessagesData$$0 = new UnreadMessagesData();
        this.target = unreadMessagesData$$0;
        unreadMessagesData$$0.setErrorDictionary((ErrorDictionary) parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        unreadMessagesData$$0.setVersion((java.lang.Integer) parcel.readValue(null));
        // count is a primitive int, so writeValue always stores a boxed non-null Integer, and
        // unboxing it here cannot meet a null.
        unreadMessagesData$$0.count = (java.lang.Integer) parcel.readValue(null);
    }

    @Override public int describeContents()
    {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        parcel.writeValue(target.count);
    }

    @Override
    public UnreadMessagesData getTarget()
    {
        return target;
    }
}
