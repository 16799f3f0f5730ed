/*
 * Shows the activity_hot_start layout full screen with the system bars hidden, and keeps the user
 * on it by ignoring the back key.
 */
package cn.jalderia.logopro.activitys;

import android.view.WindowManager;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.logopro.R;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class HotStartAdAct extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_start;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    /**
     * The body is empty and never calls super, so pressing back neither finishes nor leaves this
     * screen.
     */
    @Override
    public void onBackPressed() {
        //不支持back按键
    }

    @Override
    public void onAttachedToWindow() {

        // Added before super runs so the window lets this activity draw the system bar
        // backgrounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onAttachedToWindow();
    }

    public final void doNothing() {
        //空了

    }

}
