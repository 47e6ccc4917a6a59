// Stand-in for the payment SDK's WeChat Pay wrapper: checks the order and hands it to the WeChat
// SDK; nothing reports the payment back in this build, so onSuccess is never called.
package com.tsy.sdk.pay.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {

    private static WXPay instance;

    private final IWXAPI api;
    private final String appId;

    private WXPay(Context context, String appId) {
        this.api = WXAPIFactory.createWXAPI(context, appId);
        this.appId = appId;
    }

    public static void init(Context context, String appId) {
        instance = new WXPay(context, appId);
    }

    public static WXPay getInstance() {
        return instance;
    }

    // error_code 1: WeChat is not installed; 2: the order JSON lacks a pay field.
    public void doPay(String payParamJson, WXPayResultCallBack callback) {
        if (!api.isWXAppInstalled()) {
            callback.onError(1);
            return;
        }
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(payParamJson);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            callback.onError(2);
            return;
        }
        api.registerApp(appId);
        api.sendReq(req);
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}
