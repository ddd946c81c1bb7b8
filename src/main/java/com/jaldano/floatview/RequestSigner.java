package com.jaldano.floatview;

import android.content.Context;

import com.hmobi.common.BaseHelper;
import com.hmobi.common.encrypt.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request body: the timestamp and the parameters, encrypted with the protocol key
 * as its "data" field.
 */
public class RequestSigner {

    public static String sign(Context context, Map<String, String> params, long timestamp) {
        // A null map is sent as an empty object, so data always holds encrypted JSON.
        JSONObject data = new JSONObject(params == null ? new HashMap<String, String>() : params);
        JSONObject body = new JSONObject();
        try {
            body.put("timestamp", timestamp);
            body.put("data", EncryptUtils.encrypt(BaseHelper.getProtocolKey(context), data.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
