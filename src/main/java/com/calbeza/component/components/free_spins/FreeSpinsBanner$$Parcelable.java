package com.calbeza.component.components.free_spins;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcels a FreeSpinsBanner field by field in declaration order; a reel list is written as its
 * size (-1 for null) followed by each reel's fields.
 */
public class FreeSpinsBanner$$Parcelable implements Parcelable, ParcelWrapper<FreeSpinsBanner> {
    public static final Parcelable.Creator<FreeSpinsBanner$$Parcelable> CREATOR = new Parcelable.Creator<FreeSpinsBanner$$Parcelable>() {
        @Override
        public FreeSpinsBanner$$Parcelable createFromParcel(Parcel parcel) {
            return new FreeSpinsBanner$$Parcelable(parcel);
        }

        @Override
        public FreeSpinsBanner$$Parcelable[] newArray(int size) {
            return new FreeSpinsBanner$$Parcelable[size];
        }
    };
    private FreeSpinsBanner target;

    /**
     * Reads in the order writeToParcel writes.
     */
    private FreeSpinsBanner$$Parcelable(Parcel parcel) {
        this.target = new FreeSpinsBanner();
        this.target.bannerType = parcel.readInt();
        this.target.attemptsRemainingText = parcel.readString();
        this.target.attemptRemainingText = parcel.readString();
        this.target.backgroundVideo = parcel.readString();
        this.target.alternateVideo = parcel.readString();
        this.target.claimButtonText = parcel.readString();
        this.target.depositText = parcel.readString();
        this.target.freeSpinsText = parcel.readString();
        this.target.nextAttemptText = parcel.readString();
        this.target.playNowText = parcel.readString();
        this.target.reelIconsPath = parcel.readString();
        this.target.spinsText = parcel.readString();
        this.target.termsAndConditionsLinkText = parcel.readString();
        this.target.termsAndConditionsLinkUrl = parcel.readString();
        this.target.termsAndConditionsText = parcel.readString();
        this.target.title1Text = parcel.readString();
        this.target.title2Text = parcel.readString();
        this.target.videoPauseImage = parcel.readString();
        this.target.videoPauseImageAltText = parcel.readString();
        this.target.videoPlayImage = parcel.readString();
        this.target.videoPlayImageAltText = parcel.readString();
        this.target.backgroundImageUrl = parcel.readString();
        this.target.loginButtonText = parcel.readString();
        this.target.wonText = parcel.readString();
        this.target.shortNextAttemptText = parcel.readString();
        this.target.slotMachineFruitReelItems = readSlotMachineFruitReel(parcel);
        this.target.slotMachineNumberReelItems = readSlotMachineNumberReel(parcel);
        this.target.showSpinsText = parcel.readInt() != 0;
    }

    public FreeSpinsBanner$$Parcelable(FreeSpinsBanner freeSpinsBanner) {
        this.target = freeSpinsBanner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.target.bannerType);
        parcel.writeString(this.target.attemptsRemainingText);
        parcel.writeString(this.target.attemptRemainingText);
        parcel.writeString(this.target.backgroundVideo);
        parcel.writeString(this.target.alternateVideo);
        parcel.writeString(this.target.claimButtonText);
        parcel.writeString(this.target.depositText);
        parcel.writeString(this.target.freeSpinsText);
        parcel.writeString(this.target.nextAttemptText);
        parcel.writeString(this.target.playNowText);
        parcel.writeString(this.target.reelIconsPath);
        parcel.writeString(this.target.spinsText);
        parcel.writeString(this.target.termsAndConditionsLinkText);
        parcel.writeString(this.target.termsAndConditionsLinkUrl);
        parcel.writeString(this.target.termsAndConditionsText);
        parcel.writeString(this.target.title1Text);
        parcel.writeString(this.target.title2Text);
        parcel.writeString(this.target.videoPauseImage);
        parcel.writeString(this.target.videoPauseImageAltText);
        parcel.writeString(this.target.videoPlayImage);
        parcel.writeString(this.target.videoPlayImageAltText);
        parcel.writeString(this.target.backgroundImageUrl);
        parcel.writeString(this.target.loginButtonText);
        parcel.writeString(this.target.wonText);
        parcel.writeString(this.target.shortNextAttemptText);
        writeSlotMachineFruitReel(parcel, this.target.slotMachineFruitReelItems);
        writeSlotMachineNumberReel(parcel, this.target.slotMachineNumberReelItems);
        parcel.writeInt(this.target.showSpinsText ? 1 : 0);
    }

    @Override
    public FreeSpinsBanner getTarget() {
        return this.target;
    }

    private static List<SlotMachineFruitReel> readSlotMachineFruitReel(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        List<SlotMachineFruitReel> reels = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            SlotMachineFruitReel reel = new SlotMachineFruitReel();
            reel.imageFileName = parcel.readString();
            reel.startReelItem = parcel.readInt() != 0;
            reels.add(reel);
        }
        return reels;
    }

    private static void writeSlotMachineFruitReel(Parcel parcel, List<SlotMachineFruitReel> reels) {
        if (reels == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(reels.size());
        for (SlotMachineFruitReel reel : reels) {
            parcel.writeString(reel.imageFileName);
            parcel.writeInt(reel.startReelItem ? 1 : 0);
        }
    }

    private static List<SlotMachineNumberReel> readSlotMachineNumberReel(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        List<SlotMachineNumberReel> reels = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            SlotMachineNumberReel reel = new SlotMachineNumberReel();
            reel.id = parcel.readString();
            reel.imageFileName = parcel.readString();
            reel.startReelItem = parcel.readInt() != 0;
            reels.add(reel);
        }
        return reels;
    }

    private static void writeSlotMachineNumberReel(Parcel parcel, List<SlotMachineNumberReel> reels) {
        if (reels == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(reels.size());
        for (SlotMachineNumberReel reel : reels) {
            parcel.writeString(reel.id);
            parcel.writeString(reel.imageFileName);
            parcel.writeInt(reel.startReelItem ? 1 : 0);
        }
    }
}
