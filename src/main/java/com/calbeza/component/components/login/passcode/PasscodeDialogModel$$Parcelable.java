package com.calbeza.component.components.login.passcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.component.providers.StackingDialogModel$$Parcelable;

/**
 * Parcels a PasscodeDialogModel: the fields of every stacking dialog model, then its header and button texts.
 */
public class PasscodeDialogModel$$Parcelable extends StackingDialogModel$$Parcelable {
    public static final Parcelable.Creator<PasscodeDialogModel$$Parcelable> CREATOR = new Parcelable.Creator<PasscodeDialogModel$$Parcelable>() {
        @Override
        public PasscodeDialogModel$$Parcelable createFromParcel(Parcel parcel) {
            return new PasscodeDialogModel$$Parcelable(parcel);
        }

        @Override
        public PasscodeDialogModel$$Parcelable[] newArray(int size) {
            return new PasscodeDialogModel$$Parcelable[size];
        }
    };

    private PasscodeDialogModel$$Parcelable(Parcel parcel) {
        super(parcel, new PasscodeDialogModel());
        PasscodeDialogModel model = (PasscodeDialogModel) getTarget();
        model.setHeaderText(parcel.readString());
        model.setButtonCancelText(parcel.readString());
        model.setButtonForgotPasscodeText(parcel.readString());
    }

    public PasscodeDialogModel$$Parcelable(PasscodeDialogModel model) {
        super(model);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        PasscodeDialogModel model = (PasscodeDialogModel) getTarget();
        parcel.writeString(model.getHeaderText());
        parcel.writeString(model.getButtonCancelText());
        parcel.writeString(model.getButtonForgotPasscodeText());
    }
}
