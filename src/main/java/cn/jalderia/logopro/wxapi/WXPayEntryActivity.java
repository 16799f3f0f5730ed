/*
 * Passes the launching intent to the WeChat SDK and finishes at once. The SDK delivers the payment
 * response to onResp, which posts the error code as a string in an EventMessage with code 0.
 */
package cn.jalderia.logopro.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.jalderia.baselibrary.base.EventMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：发送事件 0，由支付页向服务端查询支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode is forwarded, so 0 arrives as "0". Subscribers get no other response data.
        EventBus.getDefault().post(new EventMessage(0, String.valueOf(resp.errCode)));
    }
}
