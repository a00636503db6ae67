package com.calbeza.component.enums;

import com.calbeza.component.AppDepComponent;

import kotlin.text.StringsKt;

public enum Market {
    Row, Italy, Denmark, NewJersey, Mexico, Spain, Greece, Canada, Netherlands;

    /**
     * Delegates to the companion.
     */
    public static final boolean isCurrentBuild(Market market) {
        return Companion.isCurrentBuild(market);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion(){}

        public final boolean isCurrentBuild(Market market) {
            // Compares the configured market string with the constant's name, ignoring case. For
            // example, "newjersey" matches NewJersey. market must be non-null.
            return StringsKt.equals(AppDepComponent.getComponentDep().getDynamicConstantsInterface().getMarket(), market.name(), true);
        }
    }
}
