// Stand-in for the payment SDK's Alipay wrapper: Alipay is not part of this build, so an order
// is never paid; it ends in onError(1) without order info, otherwise in onCancel.
package com.tsy.sdk.pay.alipay;

import android.content.Context;
import android.text.TextUtils;

public class Alipay {

    private final String orderInfo;
    private final AlipayResultCallBack callback;

    public Alipay(Context context, String orderInfo, AlipayResultCallBack callback) {
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    public void doPay() {
        if (TextUtils.isEmpty(orderInfo)) {
            callback.onError(1);
        } else {
            callback.onCancel();
        }
    }

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}
