/*
 * Moves a LocationCheckData across an Android Parcel by writing five values in a fixed order:
 * error dictionary, version, geo time, TTL and geo state. CREATOR reads them back in that order
 * into a new target through the private constructor. The public constructor that takes a target is
 * the one used for writing.
 */
package com.calbeza.component.components.geolocationbet365;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

public class LocationCheckData$$Parcelable implements Parcelable, ParcelWrapper<LocationCheckData> {

    public static final android.os.Parcelable.Creator<LocationCheckData$$Parcelable> CREATOR = new android.os.Parcelable.Creator<LocationCheckData$$Parcelable>() {
        public LocationCheckData$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new LocationCheckData$$Parcelable(parcel, null);
        }

        public LocationCheckData$$Parcelable[] newArray(int size) {
            return new LocationCheckData$$Parcelable[size];
        }
    };
    private LocationCheckData target;

    private LocationCheckData$$Parcelable(android.os.Parcel parcel) {
        target = new LocationCheckData();
        target.setErrorDictionary((j8.ErrorDictionary) parcel.readParcelable(j8.ErrorDictionary.class.getClassLoader()));
        target.setVersion((java.lang.Integer) parcel.readValue(null));
        // A null geo time or TTL written by writeValue comes back as null, so these setters may
        // receive null.
        target.setGeoTime((java.lang.String) parcel.readValue(null));
        target.setGeoTTL((java.lang.Integer) parcel.readValue(null));
        // readSerializable returns the enum constant that writeSerializable stored, and
        // setGeoState rejects null, so a null read here fails.
        target.setGeoState((LocationCheckData.GeoState) parcel.readSerializable());
    }

    // Lets CREATOR reach the private constructor.
    public LocationCheckData$$Parcelable(Parcel parcel, AccessorMarker marker) {
        this(parcel);
        return;
    }

    public LocationCheckData$$Parcelable(com.calbeza.component.components.geolocationbet365.LocationCheckData target) {
        super();
        this.target = target;
        return;
    }

    public int describeContents() {
        return 0;
    }

    public com.calbeza.component.components.geolocationbet365.LocationCheckData getTarget() {
        return this.target;
    }

    /**
     * Each write must line up with the matching read in the private constructor. Swapping or
     * inserting one shifts every later value on reading.
     */
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeParcelable(this.target.getErrorDictionary(), flags);
        parcel.writeValue(this.target.getVersion());
        parcel.writeValue(this.target.getGeoTime());
        parcel.writeValue(this.target.getGeoTTL());
        parcel.writeSerializable(this.target.getGeoState());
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
