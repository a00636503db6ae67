package com.calbeza.component.components.login.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.component.providers.StackingDialogModel$$Parcelable;

/**
 * Parcels a FingerprintDialogModel: the fields of every stacking dialog model, then its message and button texts.
 */
public class FingerprintDialogModel$$Parcelable extends StackingDialogModel$$Parcelable {
    public static final Parcelable.Creator<FingerprintDialogModel$$Parcelable> CREATOR = new Parcelable.Creator<FingerprintDialogModel$$Parcelable>() {
        @Override
        public FingerprintDialogModel$$Parcelable createFromParcel(Parcel parcel) {
            return new FingerprintDialogModel$$Parcelable(parcel);
        }

        @Override
        public FingerprintDialogModel$$Parcelable[] newArray(int size) {
            return new FingerprintDialogModel$$Parcelable[size];
        }
    };

    private FingerprintDialogModel$$Parcelable(Parcel parcel) {
        super(parcel, new FingerprintDialogModel());
        FingerprintDialogModel model = (FingerprintDialogModel) getTarget();
        model.setMessageText(parcel.readString());
        model.setButtonText(parcel.readString());
    }

    public FingerprintDialogModel$$Parcelable(FingerprintDialogModel model) {
        super(model);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        FingerprintDialogModel model = (FingerprintDialogModel) getTarget();
        parcel.writeString(model.getMessageText());
        parcel.writeString(model.getButtonText());
    }
}
