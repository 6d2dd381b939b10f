/*
 * Starts an in-app payment. The constructor creates the pay SDK's API object, and genPayReq copies
 * the server-prepared order fields into a PayReq, registers the app id and sends the request.
 */
package com.renvavel.fzsw.utils;

import android.app.Activity;

import com.renvavel.fzsw.bean.WxPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPay {

    private final IWXAPI api;

    public WxPay(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, null);
    }

    public void genPayReq(WxPayBean bean) {
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        // The package field is fixed text and is not taken from the bean.
        req.packageValue = "Sign=WXPay";
        req.sign = bean.getSign();
        // Registration happens on every call, just before sending, so the registered app id is
        // always the one in this order.
        api.registerApp(bean.getAppid());
        api.sendReq(req);
    }
}
