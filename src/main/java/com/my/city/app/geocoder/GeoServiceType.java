/*
 * Three geocoding service kinds and a case-insensitive lookup from a map type string: "100" gives
 * INTERNAL, "map_type_waste" gives WASTE_LOCATION and anything else gives EXTERNAL.
 */
package com.my.city.app.geocoder;

public enum GeoServiceType {

    INTERNAL, EXTERNAL, WASTE_LOCATION;

    public static GeoServiceType getServiceType(String mapType) {
        if (mapType.equalsIgnoreCase(MapRequest.MAP_TYPE_DEFAULT))
            return INTERNAL;
        if (mapType.equalsIgnoreCase(MapRequest.MAP_TYPE_WASTE)) {
            return WASTE_LOCATION;
        }
        return EXTERNAL;
    }
}
