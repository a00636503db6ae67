/*
 * Holds the settings for starting a session, namely session length, activity, transfer amount and
 * time restriction, and passes them between components inside an Android Bundle. The Companion's
 * createSessionStartModelDataBundle wraps a model through Parcels under one fixed key, and
 * getSessionStartModel unwraps it from that same key. The setter keeps transferAmount non-null,
 * and both constructors start it as an empty string.
 */
package com.calbeza.component.components.slots;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import com.calbeza.notabene.Parcel;
import com.calbeza.notabene.Parcels;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public final class SessionStartModel implements l7.SessionStartModelInterface {

    public static final Companion Companion = new Companion(null);

    public static final int $stable = 8;

    /**
     * This one key is shared by the bundle writer and the bundle reader below. Changing it for
     * only one of them means bundles made by the other can no longer be read.
     */
    private static final String SESSION_START_MODEL_KEY = "SESSION_START_MODEL";

    private int sessionLength;
    private int sessionActivity;
    private String transferAmount;
    private int timeRestriction;

    public SessionStartModel() {
        transferAmount = "";
    }

    /**
     * A null _transferAmount throws NullPointerException before any field is set. The three ints
     * are stored as given, with no range check, so zero or negative values are accepted.
     */
    public SessionStartModel(int sessionLength, int sessionActivity, String _transferAmount, int timeRestriction) {
        Intrinsics.checkNotNullParameter(_transferAmount, "_transferAmount");

        transferAmount = "";

        setSessionLength(sessionLength);
        setSessionActivity(sessionActivity);
        setTransferAmount(_transferAmount);
        setTimeRestriction(timeRestriction);
    }

    public int getSessionActivity() {
        return this.sessionActivity;
    }

    public int getSessionLength() {
        return this.sessionLength;
    }

    public int getTimeRestriction() {
        return this.timeRestriction;
    }

    public String getTransferAmount() {
        return this.transferAmount;
    }

    public void setSessionActivity(int sessionActivity) {
        this.sessionActivity = sessionActivity;
    }

    public void setSessionLength(int sessionLength) {
        this.sessionLength = sessionLength;
    }

    public void setTimeRestriction(int timeRestriction) {
        this.timeRestriction = timeRestriction;
    }

    public void setTransferAmount(String transferAmount) {
        // Kotlin's check throws NullPointerException on null, so this setter never stores null.
        Intrinsics.checkNotNullParameter(transferAmount, "<set-?>");
        this.transferAmount = transferAmount;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Bundle createSessionStartModelDataBundle(SessionStartModel sessionStartModel) {
            Intrinsics.checkNotNullParameter(sessionStartModel, "sessionStartModel");
            Bundle bundle = new Bundle();
            bundle.putParcelable(SessionStartModel.SESSION_START_MODEL_KEY, Parcels.wrap(sessionStartModel));
            return bundle;
        }

        public final SessionStartModel getSessionStartModel(Bundle dialogData) {
            Intrinsics.checkNotNullParameter(dialogData, "dialogData");
            // If unwrap yields null, the check below throws instead of returning null. A stored
            // object of another type fails the cast.
            Object model = Parcels.unwrap(dialogData.getParcelable(SessionStartModel.SESSION_START_MODEL_KEY));
            Intrinsics.checkNotNullExpressionValue(model, "unwrap<SessionStartModel\u2026SESSION_START_MODEL_KEY))");
            return (SessionStartModel) model;
        }
    }
}
