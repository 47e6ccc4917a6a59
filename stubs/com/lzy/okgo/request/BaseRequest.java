// Stand-in for the OkGo HTTP library's base request: collects parameters, then runs the call on
// OkHttp and reports to the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    /**
     * One client with OkHttp's defaults serves every request; none of OkGo's global settings, such
     * as common headers, timeouts or cache modes, apply in this stub.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    // Requests sent whose callbacks have not yet run on the main thread.
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    protected final String url;
    // Values are String or File, in insertion order; a repeated key replaces its value.
    protected final Map<String, Object> params = new LinkedHashMap<>();

    BaseRequest(String url) {
        this.url = url;
    }

    // isReplace is accepted for the callers' signature; a repeated key always replaces.
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    protected abstract Request buildRequest();

    /**
     * inFlight is this stub's own counter and is not an OkGo method. It rises in execute and falls
     * only after the main-thread callbacks have run.
     */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = buildRequest();
        IN_FLIGHT.incrementAndGet();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(main, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final T t;
                try {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    t = callback.convertSuccess(response);
                } catch (Exception e) {
                    response.close();
                    postError(main, callback, call, response, e);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onSuccess(t, call, response);
                            callback.onAfter(t, null);
                        } finally {
                            IN_FLIGHT.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    private static <T> void postError(Handler main, final AbsCallback<T> callback, final Call call,
                                      final Response response, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(call, response, e);
                    callback.onAfter(null, e);
                } finally {
                    IN_FLIGHT.decrementAndGet();
                }
            }
        });
    }
}
