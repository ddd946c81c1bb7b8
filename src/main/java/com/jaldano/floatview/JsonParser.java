package com.jaldano.floatview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses JSON with Gson; a null or empty text, or one that doesn't parse into the type, gives
 * null.
 */
public class JsonParser {
    public final Gson gson = new Gson();

    /**
     * Only a JsonParseException gives null; other runtime exceptions from Gson reach the caller.
     */
    public <T> T parse(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
