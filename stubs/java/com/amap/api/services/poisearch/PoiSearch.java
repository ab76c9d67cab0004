/*
 * Stand-in for the AMap search SDK (com.amap.api.services; the served versions differ from the old
 * API the app uses: another listener method, checked exceptions, success code 1000, not 0): a
 * keyword POI search over the places in core.Places instead of AMap's service. A place matches
 * when its name or address contains the keyword or the keyword contains its name, and it lies in
 * the query's city. The listener set when the answer comes gets, on the main thread, the page the
 * query asks for (pages count from 0) and code 0, the success code of this API.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> matches = new ArrayList<PoiItem>();
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        if (keyword.length() > 0) {
            for (PoiItem place : Places.ALL) {
                if (place.isInCity(query.city) && (place.getTitle().contains(keyword)
                        || place.getSnippet().contains(keyword) || keyword.contains(place.getTitle()))) {
                    matches.add(place);
                }
            }
        }
        // Clamped, so a page past the end is empty and throws nothing: 3 matches, pageSize 20 and
        // pageNum 1 give from 3, to 3.
        int from = Math.min(matches.size(), query.pageNum * query.pageSize);
        int to = Math.min(matches.size(), from + query.pageSize);
        final PoiResult result = new PoiResult(new ArrayList<PoiItem>(matches.subList(from, to)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            }
        });
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * ctgr is ignored here, while AMap limits the search to that category.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }
}
