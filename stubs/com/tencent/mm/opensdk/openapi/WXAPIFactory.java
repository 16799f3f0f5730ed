// Stand-in for the WeChat OpenSDK's factory (a billing service, not rebuilt): no WeChat app is reached. A pay
// request comes back as WeChat would hand it back, to the app's <package>.wxapi.WXPayEntryActivity, unfulfilled
// (errCode -2, cancelled); nothing here ever pays an order.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (req.prepayId == null) return false;
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("wx_err_code", -2));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("wx_err_code")) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("wx_err_code", -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
