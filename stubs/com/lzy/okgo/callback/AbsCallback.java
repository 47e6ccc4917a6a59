// Stand-in for the OkGo HTTP library's callback base: turns the response into T and receives
// the outcome on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    // Runs on the calling thread before the request is built, so it may still add parameters.
    public void onBefore(BaseRequest<?> request) {
    }

    // Runs on OkHttp's thread for a 2xx response; a throw is reported through onError.
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    // response is null when the request failed in transport.
    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }
}
