/*
 * Singleton HTTP client that POSTs signed requests through one OkHttp client and turns encrypted
 * responses into typed results. Each request method stamps one timestamp into both the header map
 * and the signed body, then hands off to sendRequest. sendRequest logs, builds and enqueues the
 * call asynchronously, with BaseCallback bridging to a String callback. That callback forwards
 * non-zero codes unchanged with null data. For code 0 it decrypts the payload with the protocol
 * key, logs it and parses it; a null parse result is reported as -991002 "parsing_error".
 */
package com.jaldano.floatview;

import android.content.Context;
import android.text.TextUtils;

import com.hmobi.common.BaseHelper;
import com.hmobi.common.HeaderKey;
import com.hmobi.common.encrypt.EncryptUtils;
import com.hmobi.common.encrypt.HexUtils;
import com.hmobi.common.http.BaseCallback;
import com.hmobi.common.http.ICallback;
import com.shmlightning.clean.bean.entity.CloudConfig;

import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigApiClient {

    /**
     * volatile lets the double-checked read in getInstance see a fully constructed object.
     */
    public static volatile ConfigApiClient instance = null;

    public final static String baseUrl = "https://api.example";
    public final static String apiBaseUrl = "https://api.example";

    public final static String testBaseUrl = "http://sandbox.example";

    /**
     * Media type for every request body, decoded once per instance.
     */
    public final String contentType = HexUtils.hexStringToString("6170706c69636174696f6e2f6a736f6e3b20636861727365743d7574662d38");

    /**
     * Shared by every call made through this instance.
     */
    public OkHttpClient httpClient;

    public ConfigApiClient() {
        httpClient = new OkHttpClient();
    }

    /**
     * Request methods build their URLs from apiBaseUrl, not from this value.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    public static ConfigApiClient getInstance() {
        // The unlocked check skips synchronization once set; the locked re-check stops two racing
        // threads from each creating an instance.
        if (instance == null) {
            synchronized (ConfigApiClient.class) {
                if (instance == null) {
                    instance = new ConfigApiClient();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public void checkUpdate(final Context context, String tag, final ICallback<CheckUpdateResult> callback) {
        // With no callback, no request is sent at all.
        if (callback == null) {
            return;
        }
        String url = apiBaseUrl + "/api/checkupdate";
        // One timestamp feeds both header and signer so they carry the same time value.
        long timestamp = System.currentTimeMillis();
        Map<String, String> header = BaseHelper.getHeaderMap(context, HeaderConstants.APP_ID, HeaderConstants.APP_KEY, timestamp);
        String requestBody = RequestSigner.sign(context, null, timestamp);
        sendRequest(context, url, tag, header, requestBody, new ICallback<String>() {
            @Override
            public void onCallback(int code, String msg, String cipherData) {
                // Error codes pass through without decryption or parsing.
                if (code != 0) {
                    callback.onCallback(code, msg, null);
                    return;
                }
                String result = EncryptUtils.decrypt(BaseHelper.getProtocolKey(context), cipherData);
                HttpLogger.log("HTTP(Response):" + result);
                final CheckUpdateResult checkUpdateResult = new JsonParser().parse(result, CheckUpdateResult.class);
                if (checkUpdateResult == null) {
                    callback.onCallback(-991002, "parsing_error", null);
                    return;
                }
                callback.onCallback(code, msg, checkUpdateResult);
            }
        });
    }

    public void fetchConfig(final Context context, String tag, final ICallback<CloudConfig> callback) {
        if (callback == null) {
            return;
        }

        String url = apiBaseUrl + "/config/cn";
        long timestamp = System.currentTimeMillis();
        Map<String, String> header = BaseHelper.getHeaderMap(context, HeaderConstants.APP_ID, HeaderConstants.APP_KEY, timestamp);
        String requestBody = RequestSigner.sign(context, null, timestamp);
        sendRequest(context, url, tag, header, requestBody, new ICallback<String>() {
            @Override
            public void onCallback(int code, String msg, String cipherData) {
                if (code != 0) {
                    callback.onCallback(code, msg, null);
                    return;
                }
                String result = EncryptUtils.decrypt(BaseHelper.getProtocolKey(context), cipherData);
                HttpLogger.log("HTTP(Response):" + result);
                CloudConfig cloudConfig = null;
                // Parse exceptions are printed and leave cloudConfig null, so they reach the same
                // -991002 branch as a null result.
                try {
                    cloudConfig = new JsonParser().parse(result, CloudConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cloudConfig == null) {
                    callback.onCallback(-991002, "parsing_error", null);
                    return;
                }
                callback.onCallback(code, msg, cloudConfig);
            }
        });
    }

    private void sendRequest(Context context, String url, String tag, Map<String, String> header, String requestBody, ICallback<String> callback) {
        logRequest(context, url, header, requestBody);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // A null or empty map adds no headers; header() replaces any earlier value with the same
        // name.
        if (header != null && !header.isEmpty()) {
            Set<Map.Entry<String, String>> set = header.entrySet();
            for (Map.Entry<String, String> entry : set) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }
        // The tag is stored on the Request so the call can later be found by it.
        requestBuilder.tag(tag);
        RequestBody body = RequestBody.create(MediaType.parse(contentType), requestBody);
        requestBuilder.post(body);
        Request request = requestBuilder.build();
        Call call = httpClient.newCall(request);
        // enqueue returns immediately; the callback runs later on OkHttp's dispatcher thread.
        call.enqueue(new BaseCallback(context, callback));
    }

    private void logRequest(Context context, String url, Map<String, String> header, String data) {
        // Skips all decryption work when logging is off.
        if (!HttpLogger.isEnabled()) {
            return;
        }
        HttpLogger.log("HTTP-----------------------------------------START");
        HttpLogger.log("HTTP(RequestURL):" + url);
        if (header != null && !header.isEmpty()) {
            // Only the ENCRYPT header is decrypted and logged; other headers are not printed.
            String key = header.get(HeaderKey.ENCRYPT);
            HttpLogger.log("HTTP(RequestHeader):" + EncryptUtils.decrypt(BaseHelper.getProtocolKey(context), key));
        }
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = null;
            try {
                // The body is expected to be JSON whose "data" field holds cipher text. Malformed
                // JSON prints a stack trace and skips the body line, but END is still logged.
                jsonObject = new JSONObject(data);
                String body = jsonObject.optString("data");
                HttpLogger.log("HTTP(RequestBody):" + EncryptUtils.decrypt(BaseHelper.getProtocolKey(context), body));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpLogger.log("HTTP-----------------------------------------END");
    }

}
