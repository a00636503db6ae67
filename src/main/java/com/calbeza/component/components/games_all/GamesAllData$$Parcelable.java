/*
 * Wraps a GamesAllData so it can cross an Android Parcel. writeToParcel writes the error
 * dictionary and then the version. CREATOR builds a fresh GamesAllData through the private
 * constructor, reading those two values back in the same order. getTarget hands back the wrapped
 * object, either the one passed in or the rebuilt one.
 */
package com.calbeza.component.components.games_all;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

public class GamesAllData$$Parcelable implements Parcelable, ParcelWrapper<GamesAllData> {

    public static final android.os.Parcelable.Creator<GamesAllData$$Parcelable> CREATOR = new android.os.Parcelable.Creator<GamesAllData$$Parcelable>() {
        public GamesAllData$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new GamesAllData$$Parcelable(parcel, null);
        }

        public GamesAllData$$Parcelable[] newArray(int size) {
            return new GamesAllData$$Parcelable[size];
        }
    };
    private GamesAllData target;

    private GamesAllData$$Parcelable(android.os.Parcel parcel) {
        target = new GamesAllData();
        target.setErrorDictionary((j8.ErrorDictionary) parcel.readParcelable(j8.ErrorDictionary.class.getClassLoader()));
        // readValue with a null loader is enough for an Integer, and a null version written by
        // writeValue comes back as null.
        target.setVersion((java.lang.Integer) parcel.readValue(null));
    }

    // Lets CREATOR reach the private constructor.
    public GamesAllData$$Parcelable(Parcel parcel, AccessorMarker marker) {
        this(parcel);
        return;
    }

    public GamesAllData$$Parcelable(com.calbeza.component.components.games_all.GamesAllData target) {
        super();
        this.target = target;
        return;
    }

    public int describeContents() {
        return 0;
    }

    public com.calbeza.component.components.games_all.GamesAllData getTarget() {
        return this.target;
    }

    /**
     * Parcel reads are positional, so these writes must stay in step with the reads in the private
     * constructor. Adding, removing or reordering a value here means changing both places the same
     * way.
     */
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeParcelable(this.target.getErrorDictionary(), flags);
        parcel.writeValue(this.target.getVersion());
        return;
    }

    /**
     * Only selects the constructor CREATOR uses; never built.
     */
    public static final class AccessorMarker {
        private AccessorMarker() {
        }
    }
}
