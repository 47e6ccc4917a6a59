// Stand-in for the OkGo HTTP library's string callback: hands over the response body as text.
package com.lzy.okgo.callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        try (ResponseBody body = response.body()) {
            return body.string();
        }
    }
}
