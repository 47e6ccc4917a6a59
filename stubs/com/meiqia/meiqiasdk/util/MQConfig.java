// Stand-in for the customer-chat SDK's setup: no chat service is reachable here, so init only
// checks the app key and answers at once with a locally made client id.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onFailure(-1, "appKey is empty");
        } else {
            callback.onSuccess(UUID.randomUUID().toString());
        }
    }
}
