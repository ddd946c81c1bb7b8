package com.jaldano.floatview;

import com.google.gson.Gson;

/**
 * Parses JSON with Gson; a null or empty text gives null.
 */
public class JsonParser {
    public final Gson gson = new Gson();

    public <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
