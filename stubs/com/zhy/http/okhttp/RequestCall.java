// Replacement of the okhttp wrapper library's request call, handing on to okhttp3: the call runs
// asynchronously and its outcome is delivered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the body with the shared okhttp3 client, or with a copy when a connect timeout above zero
 * is set. Failures, non-2xx statuses and read errors go to onError, else onResponse, then onAfter,
 * all on the main thread with id 0.
 */
public class RequestCall {
    private final String mUrl;
    private final MediaType mMediaType;
    private final String mContent;
    private long mConnTimeOut;

    RequestCall(String url, MediaType mediaType, String content) {
        mUrl = url;
        mMediaType = mediaType;
        mContent = content;
    }

    public RequestCall connTimeOut(long ms) {
        mConnTimeOut = ms;
        return this;
    }

    public void execute(final Callback<String> callback) {
        Request request = new Request.Builder().url(mUrl)
                .post(RequestBody.create(mMediaType, mContent == null ? "" : mContent)).build();
        callback.onBefore(request, 0);
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpClient client = OkHttpUtils.CLIENT;
        if (mConnTimeOut > 0) {
            client = client.newBuilder().connectTimeout(mConnTimeOut, TimeUnit.MILLISECONDS).build();
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, call, e, null, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        deliver(main, call, null, response.body().string(), callback);
                    } else {
                        deliver(main, call, new IOException("HTTP status " + response.code()), null, callback);
                    }
                } catch (IOException e) {
                    deliver(main, call, e, null, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(Handler main, final Call call, final Exception e, final String body,
                                final Callback<String> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    callback.onError(call, e, 0);
                } else {
                    callback.onResponse(body, 0);
                }
                callback.onAfter(0);
            }
        });
    }
}
