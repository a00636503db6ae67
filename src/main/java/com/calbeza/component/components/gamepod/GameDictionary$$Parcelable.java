package com.calbeza.component.components.gamepod;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbeza.notabene.ParcelWrapper;

/**
 * Parcels a GameDictionary: id, token, name, then whether it starts immediately.
 */
public class GameDictionary$$Parcelable implements Parcelable, ParcelWrapper<GameDictionary> {
    public static final Parcelable.Creator<GameDictionary$$Parcelable> CREATOR = new Parcelable.Creator<GameDictionary$$Parcelable>() {
        @Override
        public GameDictionary$$Parcelable createFromParcel(Parcel parcel) {
            return new GameDictionary$$Parcelable(parcel);
        }

        @Override
        public GameDictionary$$Parcelable[] newArray(int size) {
            return new GameDictionary$$Parcelable[size];
        }
    };
    private GameDictionary target;

    /**
     * Reads in the order writeToParcel writes.
     */
    private GameDictionary$$Parcelable(Parcel parcel) {
        this.target = new GameDictionary();
        this.target.setGameId(parcel.readInt());
        this.target.setGameToken(parcel.readString());
        this.target.setGameName(parcel.readString());
        this.target.setStartsImmediately(parcel.readInt() == 1);
    }

    public GameDictionary$$Parcelable(GameDictionary gameDictionary) {
        this.target = gameDictionary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.target.getGameId());
        parcel.writeString(this.target.getGameToken());
        parcel.writeString(this.target.getGameName());
        parcel.writeInt(this.target.getStartsImmediately() ? 1 : 0);
    }

    @Override
    public GameDictionary getTarget() {
        return this.target;
    }
}
