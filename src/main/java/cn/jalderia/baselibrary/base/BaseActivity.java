/*
 * Ties every subclass into AppManager for its lifetime and builds its screen in onCreate: the
 * layout from getLayoutId is set first, then initView runs, so views exist by then. The other
 * helpers work on that content: the title bar helpers look up fixed ids in it, and
 * handleBackPressed needs two presses to exit through AppManager. The dialog and navigation
 * helpers use the activity itself as context and as fragment host.
 */
package cn.jalderia.baselibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import cn.jalderia.baselibrary.R;
import cn.jalderia.baselibrary.utils.ToastUtils;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import dialog.ConfirmCallback;

/**
 * Activity 基类：设置 getLayoutId() 的布局后调用 initView()；标题栏、提示、确认框、带动画跳转与事件统计
 */
public abstract class BaseActivity extends AppCompatActivity {
    private long lastBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // getLayoutId returns 0 unless a subclass overrides it, so each subclass must supply its
        // layout id.
        setContentView(getLayoutId());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    public int getLayoutId() {
        return 0;
    }

    public void initView() {
    }

    /**
     * 标题栏：返回键按返回处理
     */
    public void initTitleBar() {
        // The current layout must contain titleGoBackButton, or findViewById gives null and
        // setting the listener throws.
        findViewById(R.id.titleGoBackButton).setOnClickListener(v -> onBackPressed());
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    /**
     * 两秒内再按一次返回键退出应用
     */
    public void handleBackPressed() {
        long now = System.currentTimeMillis();
        // lastBackPressed starts at 0, so the first press always takes the else branch. For
        // example, presses at 10000 and 11500 ms are 1500 apart and exit, while 10000 then 13000
        // only restarts the window.
        if (now - lastBackPressed < 2000) {
            AppManager.getInstance().exitApp();
        } else {
            lastBackPressed = now;
            showToast("再按一次退出");
        }
    }

    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    public void reportEvent(String eventId, String label) {
        MobclickAgent.onEvent(this, eventId, label);
    }

    public void showConfirmDialog(String message, ConfirmCallback callback) {
        NiceDialog.init().setLayoutId(R.layout.dialog_normal_confirm).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
                holder.setText(R.id.vContent, message);
                // Each button dismisses the dialog before running the callback, and the callback
                // must not be null or the tap throws after dismissing.
                holder.setOnClickListener(R.id.vSure, v -> {
                    dialog.dismiss();
                    callback.onConfirm();
                });
                holder.setOnClickListener(R.id.vCancel, v -> {
                    dialog.dismiss();
                    callback.onCancel();
                });
            }
        }).setMargin(50).setOutCancel(false).show(getSupportFragmentManager());
    }

    public void startActivityWithAnim(Class<?> cls, int enterAnim, int exitAnim) {
        startIntentWithAnim(new Intent(this, cls), enterAnim, exitAnim);
    }

    public void startIntentWithAnim(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }
}
