/*
 * Stand-in for the maker's common SDK, which no registry serves: it holds the protocol key and
 * builds the request headers, whose ENCRYPT entry carries the request's identity and timestamp
 * encrypted with that key.
 */
package com.hmobi.common;

import android.content.Context;

import com.hmobi.common.encrypt.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {
    /** The key that the client and the config server share. */
    public static final String PROTOCOL_KEY = "stand-in protocol key";

    public static String getProtocolKey(Context context) {
        return PROTOCOL_KEY;
    }

    public static Map<String, String> getHeaderMap(Context context, String appId, String appKey, long timestamp) {
        JSONObject identity = new JSONObject();
        try {
            identity.put("app_id", appId);
            identity.put("app_key", appKey);
            identity.put("package", context.getPackageName());
            identity.put("timestamp", timestamp);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Map<String, String> header = new HashMap<>();
        header.put(HeaderKey.ENCRYPT, EncryptUtils.encrypt(getProtocolKey(context), identity.toString()));
        return header;
    }
}
