/*
 * Wraps a CategoryGamesData so it can cross Android Parcel boundaries. writeToParcel stores the
 * error dictionary and then the version, and the private parcel constructor reads them back in
 * that same order into a fresh object. The game list is never written, so a restored target has it
 * null.
 */
package com.calbeza.component.components.categories;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import j8.ErrorDictionary;

public class CategoryGamesData$$Parcelable implements Parcelable, ParcelWrapper<CategoryGamesData> {

    private CategoryGamesData target;

    /**
     * Android looks up this static field by name to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator<CategoryGamesData$$Parcelable> CREATOR = new Creator<CategoryGamesData$$Parcelable>() {
        @Override
		public CategoryGamesData$$Parcelable createFromParcel(android.os.Parcel parcel) {
			return new CategoryGamesData$$Parcelable(parcel);
		}

        @Override
		public CategoryGamesData$$Parcelable[] newArray(int size) {
			return new CategoryGamesData$$Parcelable[size];
		}
    };

    private CategoryGamesData$$Parcelable(android.os.Parcel parcel) {
        target = new CategoryGamesData();
        target.setErrorDictionary((ErrorDictionary) parcel.readParcelable(ErrorDictionary.class.getClassLoader()));
        // readValue returns the boxed value or null, so a null version survives the round trip.
        target.setVersion((Integer)parcel.readValue(null));
    }

    public CategoryGamesData$$Parcelable(CategoryGamesData target) {
        this.target = target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeParcelable(target.getErrorDictionary(), flags);
        parcel.writeValue(target.getVersion());
    }

    @Override
    public CategoryGamesData getTarget() {
        return target;
    }

}
