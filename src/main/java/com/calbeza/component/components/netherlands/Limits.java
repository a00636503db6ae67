/*
 * Holds three whole-number limits, for day, week and month; Gson reads and writes them under the
 * short keys "d", "w" and "m", and the @Parcel mark lets Parcels wrap them.
 */
package com.calbeza.component.components.netherlands;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

@Parcel
public final class Limits {

    public static final int $stable = 8;
	
	@SerializedName("d")
	private int day;
	@SerializedName("m")
	private int month;
	@SerializedName("w")
	private int week;

	public final int getDay() {
		return day;
	}

	public final int getMonth() {
		return month;
	}

	public final int getWeek() {
		return week;
	}

	/**
	 * The setters do no range check, so any int, including a negative one, is stored as given.
	 */
	public final void setDay(int day) {
		this.day = day;
	}

	public final void setMonth(int month) {
		this.month = month;
	}

	public final void setWeek(int week) {
		this.week = week;
	}
	
	
}
