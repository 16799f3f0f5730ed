/*
 * Hosts the app's start-up sequence: a splash fragment is shown first, then an EventBus message
 * with code 11 triggers SDK and device set-up and adds the main fragment. After the delay carried
 * in that message, the splash fragment is faded out. One second after the main fragment is added,
 * the user is asked about any stored unsaved draft. The Handler and SplashRemover created in
 * initView are shared with startupTasks, so initView must run before any code-11 message arrives.
 */
package cn.jalderia.logopro.activitys;

import dialog.ConfirmCallback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.integration.DelayTimer;
import app.integration.MaterialLoader;
import app.integration.SdkInitializer;

import permission.PermissionCallback;
import permission.PermissionRequest;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.DeviceUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.fragments.MainFragment;
import cn.jalderia.logopro.fragments.SplashFt;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import listener.MaterialCallback;

import config.ConfigHelper;

public class MainActivity extends BaseActivity {

    /**
     * Main-thread handler that runs splashRemover after the splash delay; set in initView.
     */
    public Handler handler;
    public SplashRemover splashRemover;


    /**
     * Static class holding weak references, so a delayed post still waiting in the handler does
     * not keep a finished activity or the splash fragment in memory.
     */
    public static class SplashRemover implements Runnable {
        public WeakReference<Activity> activityRef;
        public WeakReference<BaseLazyFragt> fragmentRef;

        public SplashRemover(Activity activity, BaseLazyFragt fragment) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            // A null referent means the activity was already collected, and the removal is
            // skipped.
            FragmentActivity activity = (FragmentActivity) activityRef.get();
            if (activity != null) {
                removeSplash(activity);
            }
        }

        public final void removeSplash(FragmentActivity activity) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Committing a transaction on a destroyed activity is not allowed, so removal stops
            // here.
            if (fragmentManager == null || activity.isDestroyed()) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out, R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            BaseLazyFragt fragment = fragmentRef.get();
            if (fragment != null) {
                transaction.remove(fragment);
                // State-loss commit lets removal go ahead even if the activity has saved its
                // state. The immediate execute finishes the fade-out transaction before the window
                // flags change below.
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }

            // The splash screen ran fullscreen. Clearing the flag and re-initialising ImmersionBar
            // gives the main screen a status bar with dark icons, padded by the topBar view.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ImmersionBar.with(activity)
                    .statusBarView(R.id.topBar)
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Sets the navigation bar colour for the splash phase; removeSplash replaces this styling
        // later.
        ImmersionBar.with(this).navigationBarColor(R.color.backgroundColor).init();
        //全面屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On Android P and later, content may draw into the short-edge display cutout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        //注册事件总线
        EventBus.getDefault().register(this);

        //初始化欢迎界面
        SplashFt splashFt = new SplashFt();
        showSplashFragment(splashFt);

        // Created on the UI thread here, so delayed posts run on the main looper.
        handler = new Handler();
        splashRemover = new SplashRemover(this, splashFt);
    }


    /**
     * Called once the main ViewStub is inflated. It adds MainFragment under the tag "MainPageFt"
     * and executes the transaction at once, so the fragment exists before the splash is removed.
     * Any exception from the immediate execute is swallowed.
     */
    public final void addMainFragment(View view) {
        //预加载首页内容
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        MainFragment mainFragment = new MainFragment();
        fragmentTransaction.add(R.id.fragmentContainer, mainFragment, "MainPageFt");

        fragmentTransaction.commitAllowingStateLoss();
        try {
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
        }
    }

    /**
     * 检查是否恢复未保存编辑内容
     */
    public final void checkLocalDraft() {
        // Posted to the UI thread because it may show a dialog, and it is reached from a
        // DelayTimer callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A stored draft under this key is what triggers the prompt. A null result means
                // there is nothing to restore.
                MainBean.DataBean.MaterialsBean tempData = ConfigHelper.get("LOGO_PRO_LOCAL_TEMP_DATA", null);
                if (tempData != null) {
                    showConfirmDialog("有未保存的更改,是否继续编辑?", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                            // Confirming loads the draft's material, with storage permission, and
                            // opens WorkSpaceAct with both the draft and the loaded config.
                            MaterialLoader.attach(MainActivity.this).loadWithStoragePermission(tempData, new MaterialCallback() {
                                @Override
                                public void onLoaded(ConfigBean configBean) {
                                    Intent intent = new Intent(MainActivity.this, WorkSpaceAct.class);
                                    intent.putExtra("data", tempData);
                                    intent.putExtra("bean", configBean);
                                    startIntentWithAnim(intent, R.anim.slip_enter_anim, R.anim.slip_exit_anim);
                                }

                                @Override
                                public void onFailed() {
                                    showToast("模板加载失败");
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // Declining clears the stored draft and deletes the temporary logo
                            // folder, so the prompt does not return on the next start.
                            ConfigHelper.put("LOGO_PRO_LOCAL_TEMP_DATA", null);
                            LogoFileUtils.deleteFolder(LogoFileUtils.getTempLogoDir(MainActivity.this));
                        }
                    });
                }
            }
        });
    }

    //显示欢迎界面Fragment
    public final void showSplashFragment(BaseLazyFragt splashFt) {
        //添加欢迎界面Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replace rather than add, so only one fragment occupies the splash container.
            fragmentTransaction.replace(R.id.splashContainer, splashFt);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so its share and login callbacks are delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册事件总线
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Code 11 must carry a Long splash delay in its data, which is passed to startupTasks. The
        // phone-state permission is asked for only on the very first launch, and start-up
        // continues whether it is granted or denied.
        if (message.getCode() == 11) {
            // True is passed as the fallback, so a missing flag counts as a first open. The flag
            // is cleared before the request, so the question is not repeated.
            if (ConfigHelper.get("LOGO_PRO_FIRST_OPEN", true)) {
                ConfigHelper.put("LOGO_PRO_FIRST_OPEN", false);
                PermissionRequest.with(MainActivity.this).permission(Manifest.permission.READ_PHONE_STATE).request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean isAll) {
                        startupTasks((Long) message.getData());
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        startupTasks((Long) message.getData());
                    }
                });
            } else {
                startupTasks((Long) message.getData());
            }
        } else if (message.getCode() == 17) {
            // Code 17 opens HotStartAdAct with a fade transition.
            startActivityWithAnim(HotStartAdAct.class, R.anim.activity_alpha_in, R.anim.activity_alpha_out);
        }
    }


    /**
     * Runs the start-up work in order: Umeng init, a one-time IMEI store, and a member-info fetch.
     * It then posts rendering to the decor view so it runs after the current frame. Example: with
     * splashDelay 1500, the splash is removed 1.5 s after the main fragment is added, and the
     * draft check fires at 1 s.
     */
    public final void startupTasks(long splashDelay) {
        SdkInitializer.initUmeng(this);
        String imei = ConfigHelper.get("logo_device_imei", "");
        // The IMEI is read from the device only when no value is stored yet.
        if (TextUtils.isEmpty(imei)) {
            ConfigHelper.put("logo_device_imei", DeviceUtils.getImei(this));
        }

        LoginUtils.fetchMemberInfo(MainActivity.this);
        //发起界面渲染
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ViewStub mainViewStub = findViewById(R.id.mainViewStub);
                // The main fragment is added only when the stub is found and inflated.
                if (mainViewStub != null) {
                    addMainFragment(mainViewStub.inflate());
                }

                //计划移除欢迎界面
                handler.postDelayed(splashRemover, splashDelay);
                DelayTimer.getInstance().scheduleOnce(1000L, () -> {
                    checkLocalDraft();
                });
            }
        });
    }
}
