/*
 * Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ from the old
 * API the app uses: another listener method, checked exceptions, success code 1000, not 0): one
 * page of a POI search.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * Holds only the places; AMap's also counts pages.
 */
public class PoiResult {
    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
