/*
 * Groups integer resource identifiers by kind into nested holder classes, each exposing public
 * static int fields that other code reads by name. Most fields hold fixed literals; the startup
 * text fields in Strings take their values from the R.string class when Strings is initialized. No
 * holder can be instantiated from outside, so the classes act only as namespaces.
 */
package com.calbeza.sportsbook;

/**
 * Final, so no subclass can add or hide members; its nested classes hold all the data.
 */
public final class AppResources {

    /**
     * Private so that AppResources is reached only through its static nested classes.
     */
    private AppResources() {
    }

    /**
     * Integer resource identifiers; the fields are not final, so they are not compile-time
     * constants and cannot serve as switch case labels.
     */
    public static final class Integers {
        /**
         * Any code may reassign these fields at runtime, and every later reader sees the new
         * value, since nothing here makes them final.
         */
        public static int integer1 = 2131099682;
        public static int integer2 = 2131100469;
        public static int integer3 = 2131100470;
        public static int integer4 = 2131100471;
        public static int integer5 = 2131100472;
        public static int integer6 = 2131100486;
        public static int integer7 = 2131100487;
        public static int integer8 = 2131100503;

        private Integers() {
        }
    }

    /**
     * Drawable identifiers, read like the other holders' fields by qualified name.
     */
    public static final class Drawables {
        public static int drawable1 = 2131230909;
        public static int drawable2 = 2131230920;

        private Drawables() {
        }
    }

    /**
     * Holds a single layout identifier.
     */
    public static final class Layouts {
        public static int layout1 = 2131492892;

        private Layouts() {
        }
    }

    /**
     * Color identifiers; the ten values are consecutive, each one greater than the one before.
     */
    public static final class Colors {
        public static int color1 = 2131623936;
        public static int color2 = 2131623937;
        public static int color3 = 2131623938;
        public static int color4 = 2131623939;
        public static int color5 = 2131623940;
        public static int color6 = 2131623941;
        public static int color7 = 2131623942;
        public static int color8 = 2131623943;
        public static int color9 = 2131623944;
        public static int color10 = 2131623945;

        private Colors() {
        }
    }

    /**
     * Dimension identifiers; unlike the colors, they are not consecutive, with a gap between the
     * first and second values.
     */
    public static final class Dimens {
        public static int dimen1 = 2131755008;
        public static int dimen2 = 2131755012;
        public static int dimen3 = 2131755013;
        public static int dimen4 = 2131755014;
        public static int dimen5 = 2131755015;

        private Dimens() {
        }
    }

    /**
     * String identifiers in two groups: numbered fields with literal values, then named startup
     * fields copied from R.string.
     */
    public static final class Strings {
        public static int string1 = 2131820571;
        public static int string2 = 2131820573;
        public static int string3 = 2131820574;
        public static int string4 = 2131820576;
        public static int string5 = 2131820593;
        public static int string6 = 2131820595;
        public static int string7 = 2131820625;
        public static int string8 = 2131820626;
        public static int string9 = 2131820627;
        public static int string10 = 2131820628;
        public static int string11 = 2131820632;
        public static int string12 = 2131820633;
        public static int string13 = 2131820634;
        public static int string14 = 2131820635;
        public static int string15 = 2131820653;
        public static int string16 = 2131820654;
        public static int string17 = 2131820655;
        public static int string18 = 2131820659;
        public static int string19 = 2131820660;
        public static int string20 = 2131820661;
        public static int string21 = 2131820662;
        public static int string22 = 2131820667;
        public static int string23 = 2131820668;
        public static int string24 = 2131820769;
        public static int string25 = 2131820771;
        public static int string26 = 2131820772;
        public static int string27 = 2131820773;
        public static int string28 = 2131820774;
        public static int string29 = 2131820780;
        public static int string30 = 2131820782;
        public static int string31 = 2131820783;
        public static int string32 = 2131820790;
        public static int string33 = 2131820793;
        public static int string34 = 2131820794;
        public static int string35 = 2131820797;

        // The startup pages' texts, by the names they read them under.
        public static int splashTitle = R.string.startup_splash_title;
        /**
         * Each field starts with the matching R.string value but, being non-final, can later be
         * set to another identifier without changing R.string.
         */
        public static int initialDescription = R.string.startup_location_initial_description;
        public static int initialButton = R.string.startup_location_initial_button;
        public static int enableLocationSettings = R.string.startup_location_enable_settings;
        public static int enablePreciseLocation = R.string.startup_location_enable_precise;
        public static int confirmingLocation = R.string.startup_location_confirming;
        public static int locationConfirmed = R.string.startup_location_confirmed;
        public static int settingsButton = R.string.startup_settings_button;
        public static int websiteButton = R.string.startup_website_button;
        /**
         * Upper-case and camel-case names in this group behave alike: all are mutable static ints,
         * not constants.
         */
        public static int NOTIFICATIONS_DESCRIPTION = R.string.startup_notifications_description;
        public static int NOTIFICATIONS_PRIMARY_BUTTON = R.string.startup_notifications_primary_button;
        public static int NOTIFICATIONS_SECONDARY_BUTTON = R.string.startup_notifications_secondary_button;
        public static int NOTIFICATIONS_ENABLED_DESCRIPTION = R.string.startup_notifications_enabled_description;
        public static int UNSUPPORTED_VERSION_DESCRIPTION = R.string.startup_unsupported_version_description;
        public static int UNSUPPORTED_VERSION_BUTTON = R.string.startup_unsupported_version_button;
        /**
         * The force-update texts come as a message and a button pair, as do the
         * unsupported-version texts above.
         */
        public static int forceUpdateMessage = R.string.startup_force_update_message;
        public static int forceUpdateButton = R.string.startup_force_update_button;
        public static int openInBrowserButton = R.string.startup_open_in_browser_button;
        /**
         * The contact-services message pairs with two subtitles, one for email and one for
         * calling.
         */
        public static int contactServicesMessage = R.string.startup_contact_services_message;
        public static int contactServicesEmailButtonSubtitle = R.string.startup_contact_services_email_subtitle;
        public static int contactServicesCallButtonSubtitle = R.string.startup_contact_services_call_subtitle;

        private Strings() {
        }
    }

    /**
     * Style identifiers, in the same consecutive pattern as the colors.
     */
    public static final class Styles {
        public static int style1 = 2131886931;
        public static int style2 = 2131886932;

        private Styles() {
        }
    }

    /**
     * Boolean resource identifiers; each field holds the identifier, not the boolean, so callers
     * must resolve it to get the value.
     */
    public static final class Bools {
        public static int bool1 = 2132017154;
        public static int bool2 = 2132017155;

        private Bools() {
        }
    }
}
