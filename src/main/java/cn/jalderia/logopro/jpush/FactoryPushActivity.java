/*
 * Handles taps on push notifications. When the push SDK delivers the message, it brings up
 * MainActivity unless that is already the top activity, then closes itself. It also reports pause
 * and resume to the analytics agent.
 */
package cn.jalderia.logopro.jpush;

import android.content.Intent;
import android.os.Bundle;

import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.MainActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotifyClickActivity;

public class FactoryPushActivity extends UmengNotifyClickActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_push);

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        intent.getStringExtra("body");

        // The start runs on the UI thread, and finish is called whether or not MainActivity was
        // started.
        if (!CommonUtils.isTopActivity(this, "MainActivity")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(FactoryPushActivity.this, MainActivity.class));
                }
            });
        }

        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
