/*
 * Non-instantiable holder for one static int identifier.
 */
package com.calbeza.geoservicesmodule;

public final class GeoServiceResources {
    private GeoServiceResources() {
    }

    public static final class ResourceIds {
        /**
         * Not final, so the value can be reassigned at run time.
         */
        public static int layoutId = 2131755011;

        private ResourceIds() {
        }
    }
}
