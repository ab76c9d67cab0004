/*
 * Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ from the old
 * API the app uses: another listener method, checked exceptions, success code 1000, not 0): an
 * address to geocode, within a city (code or name).
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
