/*
 * Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ from the old
 * API the app uses: another listener method, checked exceptions, success code 1000, not 0):
 * geocoding over the places in core.Places instead of AMap's service. An address that names places
 * of the query's city (by name, or else by their address) gives them at level "兴趣点", those named
 * first; when it names none, an address that names a district gives the district, at the mean
 * point of its places, at level "区县". The listener set when the answer comes gets, on the main
 * thread, the matches and code 0, the success code of this API.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Matches here on the calling thread and only posts the answer, where AMap's search queries
     * its service in the background.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query.locationName == null ? "" : query.locationName;
        List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
        List<GeocodeAddress> byAddress = new ArrayList<GeocodeAddress>();
        Map<String, List<PoiItem>> districts = new LinkedHashMap<String, List<PoiItem>>();
        for (PoiItem place : Places.ALL) {
            if (!place.isInCity(query.city)) {
                continue;
            }
            String area = place.getProvinceName() + place.getCityName() + place.getAdName();
            GeocodeAddress address = new GeocodeAddress(area + place.getSnippet(), place.getLatLonPoint(), "兴趣点");
            if (name.contains(place.getTitle())) {
                addresses.add(address);
            } else if (name.contains(place.getSnippet())) {
                byAddress.add(address);
            } else if (name.contains(place.getAdName())) {
                if (!districts.containsKey(area)) {
                    districts.put(area, new ArrayList<PoiItem>());
                }
                districts.get(area).add(place);
            }
        }
        addresses.addAll(byAddress);
        if (addresses.isEmpty()) {
            // Only when no place matched: "江汉区" names neither place there, so 汉口火车站 and 江汉路步行街
            // average to 30.5995, 114.2730 at level 区县.
            for (Map.Entry<String, List<PoiItem>> district : districts.entrySet()) {
                double lat = 0;
                double lng = 0;
                for (PoiItem place : district.getValue()) {
                    lat += place.getLatLonPoint().getLatitude() / district.getValue().size();
                    lng += place.getLatLonPoint().getLongitude() / district.getValue().size();
                }
                addresses.add(new GeocodeAddress(district.getKey(), new LatLonPoint(lat, lng), "区县"));
            }
        }
        final GeocodeResult result = new GeocodeResult(addresses);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, 0);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
