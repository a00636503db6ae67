/*
 * Wraps a NetPositionGameConfig so it can travel in an Android Parcel. writeToParcel writes the
 * error dictionary, the version, then netPositionRequired. The private Parcel constructor reads
 * these back in the same order into a new config object. The public CREATOR field is what Android
 * uses to rebuild the wrapper.
 */
package com.calbeza.component.components.net_position;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class NetPositionGameConfig$$Parcelable implements Parcelable, ParcelWrapper<com.calbeza.component.components.net_position.NetPositionGameConfig>
{
    private NetPositionGameConfig target;

    public NetPositionGameConfig$$Parcelable(NetPositionGameConfig $param)
    {
        this.target = $param;
    }

    public static final Parcelable.Creator<NetPositionGameConfig$$Parcelable> CREATOR = new Parcelable.Creator<NetPositionGameConfig$$Parcelable>()
    {

        @SuppressWarnings("unused")
        public NetPositionGameConfig$$Parcelable createFromParcel(Parcel parcel)
        {
            return new NetPositionGameConfig$$Parcelable(parcel);
        }

        public NetPositionGameConfig$$Parcelable[] newArray(int size)
        {
            return new NetPositionGameConfig$$Parcelable[size];
        }

    };

    /**
     * Reads in the exact order of writeToParcel. Adding a field needs matching changes in both
     * places.
     */
    private NetPositionGameConfig$$Parcelable(Parcel parcel)
    {
        NetPositionGameConfig netPositionGameConfig$$0 = new NetPositionGameConfig();
        this.target = netPositionGameConfig$$0;
        netPositionGameConfig$$0.setErrorDictionary((ErrorDictionary) parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        netPositionGameConfig$$0.setVersion((java.lang.Integer) parcel.readValue(null));
        // netPositionRequired is a primitive boolean, so the boxed Boolean written by writeValue
        // is never null when it is unboxed here.
        netPositionGameConfig$$0.netPositionRequired = (java.lang.Boolean) parcel.readValue(null);
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
        // The boolean is written as a boxed value with a type tag, which readValue uses to rebuild
        // it.
        parcel.writeValue(target.netPositionRequired);
    }

    @Override
    public NetPositionGameConfig getTarget()
    {
        return target;
    }
}
