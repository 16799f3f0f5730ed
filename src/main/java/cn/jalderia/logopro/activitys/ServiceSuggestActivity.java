/*
 * Settings screen with one switch that mirrors the stored "LOGO_PRO_SERVICE_PUSH" preference. The
 * switch starts from the stored value, and each toggle writes the new state straight back. A back
 * button, guarded against fast repeated taps, closes the screen.
 */
package cn.jalderia.logopro.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.widget.switchbutton.SwitchButton;
import cn.jalderia.logopro.R;

import com.gyf.immersionbar.ImmersionBar;

import config.ConfigHelper;

public class ServiceSuggestActivity extends BaseActivity {

    public SwitchButton switchButton;

    /**
     * Starts this screen from any Context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ServiceSuggestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_suggest;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.pop_status_bar))
                .autoNavigationBarDarkModeEnable(true)
                .statusBarDarkFont(true)
                .init();

        switchButton = findViewById(R.id.switchButton);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // causes no write. False is passed as the fallback for a missing preference.
        switchButton.setChecked(ConfigHelper.get("LOGO_PRO_SERVICE_PUSH", false));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ConfigHelper.put("LOGO_PRO_SERVICE_PUSH", true);
                } else {
                    ConfigHelper.put("LOGO_PRO_SERVICE_PUSH", false);
                }
            }
        });


        View goBackView = findViewById(R.id.titleGoBackButton);
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick flags as repeats are ignored, so a double tap cannot
                // finish the activity twice.
                if (ClickUtils.isFastClick(v)) return;
                finish();
            }
        });
    }

}
