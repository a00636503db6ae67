package com.calbeza.sportsbook;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.calbeza.bet365CasinoApp.play.NewJersey";
    public static final String FLAVOR = "playstore";
    public static final boolean IS_RELEASE = false;
    public static final boolean IS_TEST = false;
    public static final String MARKET = "casinoUs";
    public static final int VERSION_CODE = 400062;
    public static final String VERSION_NAME = "4.0.0.62-us";
    public static final boolean DEBUG = false;
}
