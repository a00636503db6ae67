/*
 * Response model holding a list of rooms on top of the shared BaseDictionary fields, filled by
 * Gson from the "rooms" key and carried through a Parcel by RoomsData$$Parcelable.
 */
package com.calbeza.component.components.rooms;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseDictionary;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import t4.DisplayOrderable;

@Parcel
public class RoomsData extends BaseDictionary implements DisplayOrderable {

    public static final int ROOMS_POSITION_IN_PAGE = 0;
    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;

    @SerializedName("rooms")
    private List<RoomData> rooms = new ArrayList<RoomData>();

    public RoomsData() {
        super();
    }

    /**
     * Returns 0 whatever the rooms list holds.
     */
    @Override
    public int getDisplayOrder() {
        return 0;
    }

    public final List<RoomData> getRooms() {
        return this.rooms;
    }

    /**
     * Throws on null, so a list set here is never null; until then the field holds an empty
     * ArrayList that callers may add to.
     */
    public final void setRooms(List<RoomData> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.rooms = list;
    }

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
