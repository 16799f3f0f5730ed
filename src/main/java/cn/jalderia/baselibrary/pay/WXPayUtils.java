/*
 * Copies already-signed pay parameters from a WXPayBuilder into a WeChat PayReq and sends it
 * through the SDK; no signing happens here.
 */
package cn.jalderia.baselibrary.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import json.JsonKey;

/**
 * 微信支付：服务端已签名的参数（pay_str）直接调起微信，结果回到 wxapi.WXPayEntryActivity
 */
public class WXPayUtils {
    private final WXPayBuilder builder;

    public WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    public void toWXPayNotSign(Context context) {
        // The API is created with no app id and registered afterwards with builder.appid, so that
        // field must be set before this call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(builder.appid);
        PayReq req = new PayReq();
        req.appId = builder.appid;
        req.partnerId = builder.partnerid;
        req.prepayId = builder.prepayid;
        req.packageValue = builder.packageValue;
        req.nonceStr = builder.noncestr;
        req.timeStamp = builder.timestamp;
        req.sign = builder.sign;
        api.sendReq(req);
    }

    public static class WXPayBuilder {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword and cannot be a field name, so the value lives in packageValue
         * under this key.
         */
        @JsonKey("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
