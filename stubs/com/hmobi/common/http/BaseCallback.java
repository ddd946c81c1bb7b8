/*
 * Stand-in for the maker's common SDK, which no registry serves: reads the server's
 * {code, msg, data} answer and delivers it on the main looper; a failed call, an HTTP error or
 * an answer that doesn't parse arrives as a non-zero code with null data.
 */
package com.hmobi.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseCallback implements Callback {
    public static final int CODE_FAILED = -1;

    public final Context context;
    public final ICallback<String> callback;

    public BaseCallback(Context context, ICallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        deliver(CODE_FAILED, String.valueOf(e.getMessage()), null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (!response.isSuccessful()) {
                deliver(response.code(), response.message(), null);
                return;
            }
            JSONObject answer = new JSONObject(response.body().string());
            deliver(answer.getInt("code"), answer.optString("msg"), answer.isNull("data") ? null : answer.getString("data"));
        } catch (JSONException e) {
            deliver(CODE_FAILED, String.valueOf(e.getMessage()), null);
        } finally {
            response.close();
        }
    }

    private void deliver(final int code, final String msg, final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(code, msg, data);
            }
        });
    }
}
