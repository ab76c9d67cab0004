/*
 * Stand-in data for the AMap search SDK (com.amap.api.services): the small list of places that
 * PoiSearch and GeocodeSearch search, in place of AMap's service. Wuhan landmarks, as the app
 * searches in Wuhan (city code 027); the points are approximate.
 */
package com.amap.api.services.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Places {
    /**
     * Searches see only these ten Wuhan places, so any other city or place gives nothing, where
     * AMap's service searches its own data.
     */
    public static final List<PoiItem> ALL = Collections.unmodifiableList(Arrays.asList(
            wuhan("黄鹤楼", "蛇山西山坡特1号", 30.5445, 114.3023, "武昌区", "420106"),
            wuhan("武汉大学", "八一路299号", 30.5365, 114.3641, "武昌区", "420106"),
            wuhan("湖北省博物馆", "东湖路160号", 30.5613, 114.3660, "武昌区", "420106"),
            wuhan("武昌火车站", "中山路", 30.5285, 114.3168, "武昌区", "420106"),
            wuhan("汉口火车站", "发展大道", 30.6188, 114.2555, "江汉区", "420103"),
            wuhan("江汉路步行街", "江汉路", 30.5802, 114.2905, "江汉区", "420103"),
            wuhan("武汉天地", "中山大道1628号", 30.6057, 114.3039, "江岸区", "420102"),
            wuhan("归元寺", "翠微路20号", 30.5527, 114.2632, "汉阳区", "420105"),
            wuhan("光谷广场", "珞喻路", 30.5062, 114.3983, "洪山区", "420111"),
            wuhan("华中科技大学", "珞喻路1037号", 30.5129, 114.4139, "洪山区", "420111")));

    private Places() {
    }

    private static PoiItem wuhan(String title, String snippet, double lat, double lng, String adName,
            String adCode) {
        return new PoiItem(title, snippet, new LatLonPoint(lat, lng), "湖北省", "420000", "武汉市", "027",
                adName, adCode);
    }
}
