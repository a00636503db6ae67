package com.calbeza.component.components.casinonj;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.component.providers.StackingDialogModel$$Parcelable;

/**
 * Parcels a PostLogoutDialogModel: it has only the fields of every stacking dialog model.
 */
public class PostLogoutDialogModel$$Parcelable extends StackingDialogModel$$Parcelable {
    public static final Parcelable.Creator<PostLogoutDialogModel$$Parcelable> CREATOR = new Parcelable.Creator<PostLogoutDialogModel$$Parcelable>() {
        @Override
        public PostLogoutDialogModel$$Parcelable createFromParcel(Parcel parcel) {
            return new PostLogoutDialogModel$$Parcelable(parcel);
        }

        @Override
        public PostLogoutDialogModel$$Parcelable[] newArray(int size) {
            return new PostLogoutDialogModel$$Parcelable[size];
        }
    };

    private PostLogoutDialogModel$$Parcelable(Parcel parcel) {
        super(parcel, new PostLogoutDialogModel());
    }

    public PostLogoutDialogModel$$Parcelable(PostLogoutDialogModel postLogoutDialogModel) {
        super(postLogoutDialogModel);
    }
}
