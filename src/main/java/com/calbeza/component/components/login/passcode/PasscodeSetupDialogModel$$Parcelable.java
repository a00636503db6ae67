package com.calbeza.component.components.login.passcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.component.providers.StackingDialogModel$$Parcelable;

/**
 * Parcels a PasscodeSetupDialogModel: it has only the fields of every stacking dialog model.
 */
public class PasscodeSetupDialogModel$$Parcelable extends StackingDialogModel$$Parcelable {
    public static final Parcelable.Creator<PasscodeSetupDialogModel$$Parcelable> CREATOR = new Parcelable.Creator<PasscodeSetupDialogModel$$Parcelable>() {
        @Override
        public PasscodeSetupDialogModel$$Parcelable createFromParcel(Parcel parcel) {
            return new PasscodeSetupDialogModel$$Parcelable(parcel);
        }

        @Override
        public PasscodeSetupDialogModel$$Parcelable[] newArray(int size) {
            return new PasscodeSetupDialogModel$$Parcelable[size];
        }
    };

    private PasscodeSetupDialogModel$$Parcelable(Parcel parcel) {
        super(parcel, new PasscodeSetupDialogModel());
    }

    public PasscodeSetupDialogModel$$Parcelable(PasscodeSetupDialogModel passcodeSetupDialogModel) {
        super(passcodeSetupDialogModel);
    }
}
