/*
 * Keeps currency formatting settings as a mutable bean that Gson fills by short keys, with
 * defaults for any key the payload omits. parse and Companion.toDictionary must list the same nine
 * fields: a field added to one direction and not the other is dropped on a round trip from
 * CurrencyFormatConfig and back.
 */
package com.calbeza.component.components.currency_formatter;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import n5.CurrencyFormatConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Currency display rules from the JSON payload; parse and Companion.toDictionary convert to and
 * from CurrencyFormatConfig field by field.
 */
@Parcel
public final class CurrencyFormatDictionary {
    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;

    /**
     * Field initializers run in the no-argument constructor, so both Gson and toDictionary start
     * from an empty symbol, comma grouping, dot decimal and an empty single-unit symbol.
     */
    @SerializedName("CS")
    private String symbol = "";

    @SerializedName("GS")
    private String groupSeparator = ",";

    /**
     * Ints and booleans without initializers start at 0 and false when the payload lacks their
     * key.
     */
    @SerializedName("GST")
    private int groupSeparatorThreshold;

    @SerializedName("DS")
    private String decimalSeparator = ".";

    @SerializedName("PCS")
    private boolean isSymbolPrefixed;

    @SerializedName("SSA")
    private boolean hasSpaceBetweenSymbolAndAmount;

    @SerializedName("SUS")
    private String singleUnitSymbol = "";

    /**
     * No range is enforced here; a negative count is stored and passed on to parse as it is.
     */
    @SerializedName("NDP")
    private int numberOfDecimalPlaces;

    /**
     * "GT" and "GST" are separate keys; parse and toDictionary keep the two thresholds apart by
     * constructor position and setter name.
     */
    @SerializedName("GT")
    private int groupThreshold;

    public final String getDecimalSeparator() {
        return this.decimalSeparator;
    }

    public final String getGroupSeparator() {
        return this.groupSeparator;
    }

    public final int getGroupSeparatorThreshold() {
        return this.groupSeparatorThreshold;
    }

    public final int getGroupThreshold() {
        return this.groupThreshold;
    }

    public final boolean getHasSpaceBetweenSymbolAndAmount() {
        return this.hasSpaceBetweenSymbolAndAmount;
    }

    public final int getNumberOfDecimalPlaces() {
        return this.numberOfDecimalPlaces;
    }

    public final String getSingleUnitSymbol() {
        return this.singleUnitSymbol;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public final boolean isSymbolPrefixed() {
        return this.isSymbolPrefixed;
    }

    /**
     * Arguments follow CurrencyFormatConfig's constructor order; swapping two of the same type
     * (the three ints, the string separators) still compiles. With all defaults this builds
     * CurrencyFormatConfig("", ",", 0, ".", false, false, "", 0, 0).
     */
    public final CurrencyFormatConfig parse() {
        return new CurrencyFormatConfig(this.symbol, this.groupSeparator, this.groupSeparatorThreshold, this.decimalSeparator, this.isSymbolPrefixed, this.hasSpaceBetweenSymbolAndAmount, this.singleUnitSymbol, this.numberOfDecimalPlaces, this.groupThreshold);
    }

    public final void setDecimalSeparator(String decimalSeparator) {
        // Each string setter throws on null, so values set through these setters are never null;
        // the int and boolean setters accept any value, including negatives.
        Intrinsics.checkNotNullParameter(decimalSeparator, "<set-?>");
        this.decimalSeparator = decimalSeparator;
    }

    public final void setGroupSeparator(String groupSeparator) {
        Intrinsics.checkNotNullParameter(groupSeparator, "<set-?>");
        this.groupSeparator = groupSeparator;
    }

    public final void setGroupSeparatorThreshold(int groupSeparatorThreshold) {
        this.groupSeparatorThreshold = groupSeparatorThreshold;
    }

    public final void setGroupThreshold(int groupThreshold) {
        this.groupThreshold = groupThreshold;
    }

    public final void setHasSpaceBetweenSymbolAndAmount(boolean hasSpaceBetweenSymbolAndAmount) {
        this.hasSpaceBetweenSymbolAndAmount = hasSpaceBetweenSymbolAndAmount;
    }

    public final void setNumberOfDecimalPlaces(int numberOfDecimalPlaces) {
        this.numberOfDecimalPlaces = numberOfDecimalPlaces;
    }

    public final void setSingleUnitSymbol(String singleUnitSymbol) {
        Intrinsics.checkNotNullParameter(singleUnitSymbol, "<set-?>");
        this.singleUnitSymbol = singleUnitSymbol;
    }

    public final void setSymbol(String symbol) {
        Intrinsics.checkNotNullParameter(symbol, "<set-?>");
        this.symbol = symbol;
    }

    public final void setSymbolPrefixed(boolean isSymbolPrefixed) {
        this.isSymbolPrefixed = isSymbolPrefixed;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Each setter overwrites the matching default of the new instance. If a string getter of
         * config returns null, the matching setter throws partway through and no dictionary is
         * returned. For example, a config with symbol "$", separators "," and "." and 2 decimal
         * places gives a dictionary whose parse() rebuilds those same values.
         */
        public final CurrencyFormatDictionary toDictionary(CurrencyFormatConfig config) {
            Intrinsics.checkNotNullParameter(config, "config");
            CurrencyFormatDictionary currencyFormatDictionary = new CurrencyFormatDictionary();
            currencyFormatDictionary.setSymbol(config.getSymbol());
            currencyFormatDictionary.setGroupSeparator(config.getGroupSeparator());
            currencyFormatDictionary.setGroupSeparatorThreshold(config.getGroupSeparatorThreshold());
            currencyFormatDictionary.setDecimalSeparator(config.getDecimalSeparator());
            currencyFormatDictionary.setSymbolPrefixed(config.isSymbolPrefixed());
            currencyFormatDictionary.setHasSpaceBetweenSymbolAndAmount(config.getHasSpaceBetweenSymbolAndAmount());
            currencyFormatDictionary.setSingleUnitSymbol(config.getSingleUnitSymbol());
            currencyFormatDictionary.setNumberOfDecimalPlaces(config.getNumberOfDecimalPlaces());
            currencyFormatDictionary.setGroupThreshold(config.getGroupThreshold());
            return currencyFormatDictionary;
        }
    }
}
