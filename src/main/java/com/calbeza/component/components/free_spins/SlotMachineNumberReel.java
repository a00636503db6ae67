/*
 * Describes one number symbol on a slot machine reel: an id, the image file to show and whether it
 * is the reel's start item. The start flag is what isStartItem reports to ReelItem.
 */
package com.calbeza.component.components.free_spins;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import v5.ReelItem;

@Parcel
public final class SlotMachineNumberReel implements ReelItem, Cloneable {
    public static final int $stable = 8;

    @SerializedName(alternate = {"I"}, value = "i")
    public String id = "";

    @SerializedName(alternate = {"IFN"}, value = "ifn")
    public String imageFileName = "";

    @SerializedName(alternate = {"SRI"}, value = "sri")
    public boolean startReelItem;

    @Override
    public SlotMachineNumberReel clone() {
        SlotMachineNumberReel item = new SlotMachineNumberReel();
        item.id = this.id;
        item.imageFileName = this.imageFileName;
        item.startReelItem = this.startReelItem;
        return item;
    }

    @Override
    public boolean isStartItem() {
        return this.startReelItem;
    }
}
