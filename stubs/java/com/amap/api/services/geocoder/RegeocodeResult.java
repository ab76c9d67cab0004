/*
 * Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ from the old
 * API the app uses: another listener method, checked exceptions, success code 1000, not 0): the
 * result of a reverse geocoding, which the app never asks for.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
