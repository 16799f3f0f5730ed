/*
 * Keeps the login token and member info in ConfigHelper and drives sign-in. login offers WeChat or
 * QQ, signIn takes the platform profile and posts it to the third-party login URL, stores the
 * returned token and then calls fetchMemberInfo, which saves the member data and posts event 9.
 * Static helpers read or clear this state and re-enter login on the main thread. logout clears the
 * state locally only after the server call succeeds.
 */
package cn.jalderia.baselibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.bean.BaseBean;
import cn.jalderia.baselibrary.bean.UserBean;
import config.ConfigHelper;
import http.HttpClient;
import model.Response;
import network.ApiUrls;
import network.JsonCallback;

/**
 * 登录与会员状态：token 存于 LOGO_PRO_TOKEN，会员信息存于 LOGO_PRO_USER_INFO
 */
public class LoginUtils {
    private static final String TOKEN = "LOGO_PRO_TOKEN";
    private static final String USER_INFO = "LOGO_PRO_USER_INFO";
    /**
     * Held weakly so that a pending dialog or request does not keep a closed activity alive; login
     * returns early once it is gone.
     */
    private final WeakReference<FragmentActivity> activityRef;

    private LoginUtils(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static LoginUtils getInstance(FragmentActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new LoginUtils(activity);
    }

    public static boolean isLoggedIn() {
        // Logged in means only that the stored token is non-empty; member info is not checked.
        return !TextUtils.isEmpty(ConfigHelper.getOrDefault(TOKEN, ""));
    }

    /**
     * 会员到期时间晚于现在即为会员（永久会员到期于 2119 年）
     */
    public static boolean isVip() {
        // vip_time is in seconds, so times 1000 compares it with the millisecond clock;
        // hasUserInfo runs first so that a missing data object gives false. For example, a
        // vip_time 60 seconds ahead is 60,000 ms later than now, so this returns true.
        return hasUserInfo() && getUserInfo().getData().getVip_time() * 1000 > System.currentTimeMillis();
    }

    public static boolean hasUserInfo() {
        UserBean user = getUserInfo();
        return user != null && user.getData() != null;
    }

    public static UserBean getUserInfo() {
        return ConfigHelper.get(USER_INFO);
    }

    /**
     * @param notify 是否发送会员信息变化事件（9）
     */
    public static void saveUserInfo(UserBean userBean, boolean notify) {
        ConfigHelper.put(USER_INFO, userBean);
        if (notify) {
            // The event carries an empty payload, so receivers act on the code alone.
            EventBus.getDefault().post(new EventMessage(9, ""));
        }
    }

    public static void clearUserInfo() {
        ConfigHelper.put(USER_INFO, null);
    }

    public static void clearLoginInfo() {
        ConfigHelper.put(TOKEN, null);
        clearUserInfo();
    }

    /**
     * 登录失效时重新登录，可在任意线程调用
     */
    public static void toLogin(FragmentActivity activity) {
        // Posting to the main looper lets callers on any thread show the dialog. The finishing
        // check runs when the post executes, because the activity may close in between.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity != null && !activity.isFinishing()) {
                getInstance(activity).login("登录失效");
            }
        });
    }

    /**
     * 注销账号后清除登录信息并通知刷新
     */
    public static void onAccountRemoved(Context context) {
        clearLoginInfo();
        // Posts the same code as saveUserInfo with notify set, so listeners refresh to the
        // logged-out state.
        EventBus.getDefault().post(new EventMessage(9, ""));
    }

    public static void fetchMemberInfo(FragmentActivity activity) {
        // Tagged with the activity and sent with no parameters. Only onSuccess is overridden; it
        // saves the body and posts the change event.
        HttpClient.post(ApiUrls.MEMBER_INFO_URL).tag(activity)
                .execute(new JsonCallback<UserBean>(new HashMap<>(), UserBean.class, activity, false) {
                    @Override
                    public void onSuccess(Response<UserBean> response) {
                        saveUserInfo(response.body(), true);
                    }
                });
    }

    /**
     * 选择微信或QQ登录，平台授权后以平台用户 id 登录（v1/member/third），保存 token 后拉取会员信息
     */
    public void login(String source) {
        FragmentActivity activity = activityRef.get();
        if (activity == null) return;
        // Logs an analytics "login" event carrying the source, such as the text toLogin passes.
        MobclickAgent.onEvent(activity, "login", source);
        // The order matches the dialog items, so the tapped index picks the platform.
        String[] platforms = {UMShareAPI.WEIXIN, UMShareAPI.QQ};
        new AlertDialog.Builder(activity).setTitle("登录")
                .setItems(new String[]{"微信登录", "QQ登录"}, (dialog, which) -> signIn(activity, platforms[which]))
                .show();
    }

    private void signIn(FragmentActivity activity, String platform) {
        // Authorises with the platform and returns its profile map; uid, name and iconurl are the
        // keys read below.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMShareAPI.AuthListener() {
            @Override
            public void onComplete(String platform, Map<String, String> profile) {
                HashMap<String, String> params = new HashMap<>();
                params.put("platform", platform);
                params.put("user_id", profile.get("uid"));
                params.put("username", profile.get("name"));
                params.put("avatar", profile.get("iconurl"));
                HttpClient.post(ApiUrls.MEMBER_THIRD_URL).tag(activity)
                        .execute(new JsonCallback<UserBean>(params, UserBean.class, activity, true) {
                            @Override
                            public void onSuccess(Response<UserBean> response) {
                                // The token is stored before fetchMemberInfo starts, and only on
                                // this success path.
                                ConfigHelper.put(TOKEN, response.body().getData().getToken());
                                fetchMemberInfo(activity);
                            }
                        });
            }

            @Override
            public void onError(String platform, Throwable error) {
                ToastUtils.show(activity, "登录失败");
            }
        });
    }

    public void logout() {
        FragmentActivity activity = activityRef.get();
        // Calls the server logout first; local login data is cleared only on success, through
        // onAccountRemoved.
        HttpClient.post(ApiUrls.MEMBER_LOGOUT_URL).tag(activity)
                .execute(new JsonCallback<BaseBean>(new HashMap<>(), BaseBean.class, activity, true) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        onAccountRemoved(activity);
                    }
                });
    }
}
