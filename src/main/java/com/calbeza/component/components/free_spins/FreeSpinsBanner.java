/*
 * Holds the text, media and reel data for a free spins banner, filled from JSON. Each field is
 * read under its lowercase key or its uppercase alternate, and written under the lowercase one.
 * String fields start as empty strings, so a missing key leaves "" rather than null, while the two
 * reel lists start as null. FreeSpinsContent carries one of these banners as its payload.
 */
package com.calbeza.component.components.free_spins;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Parcel
public final class FreeSpinsBanner {
    public static final int $stable = 8;

    /**
     * Holds the int code of a BannerType rather than the enum itself. It defaults to
     * BannerStandard's code when neither t nor T is present in the input.
     */
    @SerializedName(alternate = {"T"}, value = "t")
    public int bannerType = BannerType.BannerStandard.getType();

    /**
     * This field and attemptRemainingText below are separate values with separate keys, asrt and
     * art, even though their names differ by a single letter.
     */
    @SerializedName(alternate = {"ASRT"}, value = "asrt")
    public String attemptsRemainingText = "";

    @SerializedName(alternate = {"ART"}, value = "art")
    public String attemptRemainingText = "";

    @SerializedName(alternate = {"BV"}, value = "bv")
    public String backgroundVideo = "";

    @SerializedName(alternate = {"AV"}, value = "av")
    public String alternateVideo = "";

    @SerializedName(alternate = {"CBT"}, value = "cbt")
    public String claimButtonText = "";

    @SerializedName(alternate = {"DT"}, value = "dt")
    public String depositText = "";

    @SerializedName(alternate = {"FST"}, value = "fst")
    public String freeSpinsText = "";

    @SerializedName(alternate = {"NAT"}, value = "nat")
    public String nextAttemptText = "";

    @SerializedName(alternate = {"PNT"}, value = "pnt")
    public String playNowText = "";

    @SerializedName(alternate = {"RIP"}, value = "rip")
    public String reelIconsPath = "";

    @SerializedName(alternate = {"ST"}, value = "st")
    public String spinsText = "";

    @SerializedName(alternate = {"TCLT"}, value = "tclt")
    public String termsAndConditionsLinkText = "";

    @SerializedName(alternate = {"TCLU"}, value = "tclu")
    public String termsAndConditionsLinkUrl = "";

    @SerializedName(alternate = {"TCT"}, value = "tct")
    public String termsAndConditionsText = "";

    @SerializedName(alternate = {"TT"}, value = "tt")
    public String title1Text = "";

    @SerializedName(alternate = {"T2T"}, value = "t2t")
    public String title2Text = "";

    @SerializedName(alternate = {"VPI"}, value = "vpi")
    public String videoPauseImage = "";

    @SerializedName(alternate = {"VPAT"}, value = "vpat")
    public String videoPauseImageAltText = "";

    @SerializedName(alternate = {"VPLI"}, value = "vpli")
    public String videoPlayImage = "";

    @SerializedName(alternate = {"VPLT"}, value = "vplt")
    public String videoPlayImageAltText = "";

    @SerializedName(alternate = {"BIU"}, value = "biu")
    public String backgroundImageUrl = "";

    @SerializedName(alternate = {"LBT"}, value = "lbt")
    public String loginButtonText = "";

    @SerializedName(alternate = {"WT"}, value = "wt")
    public String wonText = "";

    @SerializedName(alternate = {"SNAT"}, value = "snat")
    public String shortNextAttemptText = "";

    /**
     * Has no initializer, so it stays null when neither sfr nor SFR is present. Readers must
     * handle null as well as an empty list; the same holds for slotMachineNumberReelItems.
     */
    @SerializedName(alternate = {"SFR"}, value = "sfr")
    public List<SlotMachineFruitReel> slotMachineFruitReelItems;

    @SerializedName(alternate = {"SNR"}, value = "snr")
    public List<SlotMachineNumberReel> slotMachineNumberReelItems;

    /**
     * Defaults to false when the input has no sst or SST key.
     */
    @SerializedName(alternate = {"SST"}, value = "sst")
    public boolean showSpinsText;
}
