/*
 * Describes one fruit symbol on a slot machine reel: the image file to show and whether it is the
 * reel's start item. That flag is exposed to ReelItem through isStartItem.
 */
package com.calbeza.component.components.free_spins;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import v5.ReelItem;

@Parcel
public final class SlotMachineFruitReel implements ReelItem, Cloneable {
    public static final int $stable = 8;

    @SerializedName(alternate = {"IFN"}, value = "ifn")
    public String imageFileName = "";

    @SerializedName(alternate = {"SRI"}, value = "sri")
    public boolean startReelItem;

    @Override
    public SlotMachineFruitReel clone() {
        SlotMachineFruitReel item = new SlotMachineFruitReel();
        item.imageFileName = this.imageFileName;
        item.startReelItem = this.startReelItem;
        return item;
    }

    @Override
    public boolean isStartItem() {
        return this.startReelItem;
    }
}
