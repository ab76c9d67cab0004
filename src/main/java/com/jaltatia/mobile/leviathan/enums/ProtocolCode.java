/*
 * Maps the fixed digit strings used as server result codes to constants and converts them to and
 * from JSON. Parser reads a JSON value as a string and looks it up through getProtocolCode.
 * Serializing writes the constant's code back as a JSON string. Codes are compared as exact
 * strings, so length and leading zeros matter.
 */
package com.jaltatia.mobile.leviathan.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ProtocolCode {
    SUCCESS("00000000"),
    ILLEGAL_IMEI("110100003"),
    ILLEGAL_TOKENID("110100002"),
    ILLEGAL_DATAGRAM("10100002"),
    DATAGRAM_PARAM_MISSING("10100003"),
    BUSINESS_INTERFACE_EXCEPTION("10100006"),
    UNACTIVITED_USER("110100001"),
    NICKNAME_EXISTS("10010007"),
    CELLPHONE_NUMBER_BOUND("10010010"),
    BAD_CELLPHONE_NUMBER("10010003"),
    INVALID_PASSWORD("10010008"),
    NOT_ENOUGH_BALANCE("10500005"),
    SEND_VERIFY_CODE_FAILED("10010004"),
    BAD_VERIFY_CODE("10010002"),
    APKCODE_UNAVAILABLE("10300001"),
    SCORE_ALREADY_INCREASED("120100003"),
    DAY_SCORE_MAXIMUM("120100001"),
    SCORE_CATEGORY_NOT_FOUND("120100002"),
    PRODUCT_OFF_SHELF("40100007"),

    ;
    /**
     * Set once by the constructor; each constant's string differs from every other, so a lookup
     * finds at most one match.
     */
    private String mCode;
    private ProtocolCode(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Linear scan over every constant using String.equals; returns null for any code not listed
     * and for a null argument.
     */
    static ProtocolCode getProtocolCode(String code) {
        ProtocolCode[] values = ProtocolCode.values();
        for (ProtocolCode pc : values) {
            if (pc.mCode.equals(code)) {
                return pc;
            }
        }
        return null;
    }
    
    public static class Parser implements JsonDeserializer<ProtocolCode>, JsonSerializer<ProtocolCode>{

        @Override
        public ProtocolCode deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            // A JSON null yields null. A JSON number goes through getAsString, so 10100002 matches
            // ILLEGAL_DATAGRAM, but 0 becomes "0" and does not match SUCCESS's "00000000".
            if (!element.isJsonNull()) {
                return ProtocolCode.getProtocolCode(element.getAsString());
            }else {
                return null;
            }
        }

        @Override
        public JsonElement serialize(ProtocolCode code, Type type, JsonSerializationContext context) {
            // Emits the code as a JSON string, e.g. SUCCESS becomes "00000000".
            JsonPrimitive js = new JsonPrimitive(code.getCode());
            return js;
        }
        
    }
}
