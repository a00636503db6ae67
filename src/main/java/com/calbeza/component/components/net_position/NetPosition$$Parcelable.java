/*
 * Wraps a NetPosition so it can travel in an Android Parcel. writeToParcel writes the error
 * dictionary, the version, sessionDuration, then netPosition. The private Parcel constructor reads
 * the same values in the same order into a new NetPosition. The CREATOR field is how Android
 * rebuilds the wrapper.
 */
package com.calbeza.component.components.net_position;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class NetPosition$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.net_position.NetPosition>
{
    private NetPosition target;

    public NetPosition$$Parcelable(NetPosition $param)
    {
        this.target = $param;
    }

    public static final Parcelable.Creator<NetPosition$$Parcelable> CREATOR = new Parcelable.Creator<NetPosition$$Parcelable>()
    {

        @SuppressWarnings("unused")
        public NetPosition$$Parcelable createFromParcel(Parcel parcel)
        {
            return new NetPosition$$Parcelable(parcel);
        }

        public NetPosition$$Parcelable[] newArray(int size)
        {
            return new NetPosition$$Parcelable[size];
        }

    };

    /**
     * The read order must match the write order in writeToParcel. Swapping sessionDuration and
     * netPosition in only one place would cast a value to the wrong type.
     */
    private NetPosition$$Parcelable(Parcel parcel)
    {
        NetPosition netPosition$$0 = new NetPosition();
        this.target = netPosition$$0;
        netPosition$$0.setErrorDictionary((ErrorDictionary) parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        netPosition$$0.setVersion((java.lang.Integer) parcel.readValue(null));
        // Both fields are boxed types, so a null written by writeValue comes back as null here.
        netPosition$$0.sessionDuration = (java.lang.Integer) parcel.readValue(null);
        netPosition$$0.netPosition = (java.lang.Double) parcel.readValue(null);
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int flags)
    {
        // The error dictionary is written as a nested Parcelable and read back using its own class
        // loader.
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        parcel.writeValue(target.sessionDuration);
        parcel.writeValue(target.netPosition);
    }

    @Override
    public NetPosition getTarget()
    {
        return target;
    }
}
