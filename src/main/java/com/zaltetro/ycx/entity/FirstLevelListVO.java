/*
 * Gson model of a titled map of first-level product groups. Both fields carry @Expose, so a Gson
 * that keeps only @Expose fields fills them.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;
import java.util.Map;

/**
 * The repair product tree of V2.3, keyed "ONE" and "TWO".
 */
public class FirstLevelListVO {
    @Expose
    private String title;
    @Expose
    private Map<String, FirstLevelVO> firstLevelMap;

    public String getTitle() {
        return title;
    }

    public Map<String, FirstLevelVO> getFirstLevelMap() {
        return firstLevelMap;
    }
}
