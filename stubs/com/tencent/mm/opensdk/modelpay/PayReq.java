// Stand-in for the WeChat OpenSDK's pay request (billing service): the app-pay parameters.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
