/*
 * Gson deserializer that turns a JSON value into true only when its string form is among the
 * strings registered in a static map shared by every instance; all other values, JSON null
 * included, become false.
 */
package com.jaltatia.mobile.leviathan.parser.json.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BooleanParser implements JsonDeserializer<Boolean>{

    private static Map<String, Boolean> mTrueData = new HashMap<String, Boolean>();
    
    public static void addTrueData(String data) {
        mTrueData.put(data, true);
    }
    
    public static void removeTrueData(String data) {
        mTrueData.remove(data);
    }
    
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, 
            JsonDeserializationContext context) throws JsonParseException {
        boolean result = false;
        if(!json.isJsonNull()) {
            String data = json.getAsString();
            // Matching is exact and case-sensitive: with "1" registered, "1" gives true but "01"
            // or "TRUE" gives false.
            result = mTrueData.containsKey(data);
        }
        return result;
    }

}
