/*
 * Sends each request and reads each reply through an encrypted JSON envelope, and turns server
 * status codes into exceptions and on-screen messages. onStart shows a loading dialog when
 * showErrorToast is set and then calls addCommonParams. That method merges app and device data
 * into params and writes the encrypted whole into the request's code field. convertResponse
 * decrypts the reply's code field, checks status, clears session or login data for certain codes,
 * and parses the result into dataClass or dataType. onError picks a toast from the exception's
 * class, and onFinish dismisses the dialog.
 */
package network;

import androidx.fragment.app.FragmentActivity;

import callback.BaseCallback;

import channel.ChannelReader;

import cn.jalderia.baselibrary.utils.CryptoUtils;
import cn.jalderia.baselibrary.utils.DeviceUtils;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.utils.ToastUtils;

import com.blankj.utilcode.util.AppUtils;

import config.ConfigHelper;

import exception.ServerException;
import exception.StorageUnavailableException;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import json.Json;
import json.JsonHelper;

import model.Progress;
import model.RequestParams;
import model.Response;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import request.Request;

import session.SessionManager;

public abstract class JsonCallback<T> extends BaseCallback<T> {
    /**
     * Parse target for convertResponse, used only when dataType is null.
     */
    @Nullable
    public Class<T> dataClass;
    /**
     * Parse target for generic types; when it is non-null it takes precedence over dataClass in
     * convertResponse.
     */
    @Nullable
    public Type dataType;
    /**
     * Held weakly so a pending request does not keep the activity reachable; get() can return null
     * once the activity is collected.
     */
    @NotNull
    public final WeakReference<FragmentActivity> activityRef;
    /**
     * Request fields; a null map is replaced with an empty one in addCommonParams, which also adds
     * global_info to it.
     */
    @Nullable
    public HashMap<String, String> params;
    /**
     * 是否显示网络链接失败、超时错误
     */
    public boolean showErrorToast;
    
    /**
     * showErrorToast stays false with this constructor, so there is no loading dialog and no
     * connection or timeout toast.
     */
    public JsonCallback(@Nullable
    HashMap<String, String> params, @Nullable
    Class<T> dataClass, @NotNull
    FragmentActivity activity) {
        super();
        this.dataClass = dataClass;
        this.params = params;
        activityRef = new WeakReference<>(activity);
    }
    
    /**
     * dataClass stays null here, so convertResponse parses through dataType.
     */
    public JsonCallback(@Nullable
    HashMap<String, String> params, @Nullable
    Type dataType, @NotNull
    FragmentActivity activity, boolean showErrorToast) {
        super();
        this.params = params;
        this.dataType = dataType;
        this.showErrorToast = showErrorToast;
        activityRef = new WeakReference<>(activity);
    }
    
    public JsonCallback(@Nullable
    HashMap<String, String> params, @Nullable
    Class<T> dataClass, @NotNull
    FragmentActivity activity, boolean showErrorToast) {
        super();
        this.dataClass = dataClass;
        this.params = params;
        this.showErrorToast = showErrorToast;
        activityRef = new WeakReference<>(activity);
    }
    
    @Override
    public void onStart(@NotNull
    Request<T, ? extends Request> request) {
        // The dialog is tied to showErrorToast, so a quiet request also runs without a loading
        // dialog.
        if (activityRef != null && showErrorToast) {
            LoadingDialogManager.getInstance().show(activityRef.get());
        }
        // addCommonParams changes both this.params and the request's own parameter set.
        addCommonParams(request.getParams());
    }
    
    @Override
    public void onSuccess(@NotNull
    Response<T> response) {
    }
    
    @Override
    public void uploadProgress(@NotNull
    Progress p) {
    }
    
    @Override
    public void downloadProgress(@NotNull
    Progress p) {
    }
    
    @Override
    public void onCacheSuccess(@NotNull
    Response<T> response) {
    }
    
    /**
     * The first matching exception class decides the message; the connection and timeout messages
     * depend on showErrorToast, while every later branch shows whatever the flag's value.
     */
    @Override
    public void onError(@NotNull
    Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
        if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            if (showErrorToast) {
                ToastUtils.show(activityRef.get(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc\uff01");
            }
        } else if (exception instanceof SocketTimeoutException) {
            if (showErrorToast) {
                ToastUtils.show(activityRef.get(), "\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6");
            }
        } else if (exception instanceof ServerException) {
            ToastUtils.show(activityRef.get(), "\u672a\u627e\u5230\u6307\u5b9a\u670d\u52a1\u5668");
        } else if (exception instanceof StorageUnavailableException) {
            com.blankj.utilcode.util.ToastUtils.showShort("SD\u5361\u4e0d\u5b58\u5728\u6216\u8005\u6ca1\u6709\u5b58\u50a8\u6743\u9650");
        } else if (exception instanceof IllegalStateException) {
            // 这几种业务错误不提示
            if ("\u7ed1\u5b9a\u7528\u6237\u5931\u8d25".equals(exception.getMessage())) {
                return;
            }
            if ("user_id\u4e0d\u80fd\u4e3a\u7a7a".equals(exception.getMessage())) {
                return;
            }
            if ("token\u4e0d\u80fd\u4e3a\u7a7a".equals(exception.getMessage())) {
                return;
            }
            // Any other IllegalStateException shows its message, including those from
            // convertResponse, which carry the server msg or, for -200 and -202, "status-&-msg".
            ToastUtils.show(activityRef.get(), exception.getMessage());
        } else if (exception != null && exception.getMessage() != null) {
            ToastUtils.show(activityRef.get(), exception.getMessage());
        } else {
            // Reached when there is no exception, or the exception has no message.
            ToastUtils.show(activityRef.get(),
                    "\u6d4b\u8bd5\u73af\u5883----\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    }
    
    /**
     * Returns null when the reply has no body.
     */
    @Override
    public T convertResponse(@NotNull
    okhttp3.Response response) throws Throwable {
        JsonHelper serializer = new JsonHelper();
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // 解密返回体中的 code 字段
        String data = CryptoUtils.decrypt(Json.parse(body.string()).getString("code"),
                "KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
        // The decrypted text is the whole envelope with status, msg and server_time; the
        // JSONObject constructor throws JSONException if it is not a JSON object.
        JSONObject object = new JSONObject(data);
        int status = object.getInt("status");
        String msg = object.getString("msg");
        String serverTime = object.getString("server_time");
        // These two codes clear the stored session before failing with the server message.
        if (status == -10020 || status == -10009) {
            SessionManager.getInstance().clear();
            throw new IllegalStateException(msg);
        }
        // This code clears login data and calls LoginUtils.toLogin with the activity before
        // failing.
        if (status == -10022) {
            LoginUtils.clearLoginInfo();
            LoginUtils.toLogin(activityRef.get());
            throw new IllegalStateException(msg, new Throwable(msg));
        }
        // Only 1 and -100 count as success; any other status throws with status and server_time
        // joined in the cause, e.g. status 5 and time t give the cause message "5-&-t".
        if (status != 1 && status != -100) {
            if (status == -200 || status == -202) {
                throw new IllegalStateException(status + "-&-" + msg, new Throwable(status + "-&-" + serverTime));
            }
            throw new IllegalStateException(msg, new Throwable(status + "-&-" + serverTime));
        }
        if (data == null || data.equals("null") || data.equals("[]")) {
            data = "{}";
        }
        // 未指定类型时直接返回 JSONObject
        Object result = dataClass != null ? serializer.fromJson(data, dataClass)
                : (dataType == null ? object : null);
        return dataType != null ? serializer.fromJson(data, dataType) : (T) result;
    }
    
    /**
     * 添加公共参数
     */
    public final void addCommonParams(RequestParams params) {
        // The argument is the request's own parameter set, which shadows the field; it gets only
        // the encrypted code value, while global_info goes into this.params.
        HashMap<String, String> current = this.params;
        this.params = current == null ? new HashMap<>() : current;
        // global_info is serialized to a JSON string and stored as one field, so it sits as a
        // string inside the map that is encrypted.
        HashMap<String, Object> globalInfo = new HashMap<>();
        globalInfo.put("version", AppUtils.getAppVersionName());
        globalInfo.put("platform", "android");
        globalInfo.put("channel", ChannelReader.getChannel(activityRef.get(), "default"));
        globalInfo.put("package_name", "com.example.app");
        globalInfo.put("token", ConfigHelper.getOrDefault("LOGO_PRO_TOKEN", ""));
        // A new millisecond timestamp is taken on each call, so the encrypted payload changes from
        // call to call.
        globalInfo.put("time", String.valueOf(System.currentTimeMillis()));
        globalInfo.put("system_version", "" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName());
        // The stored device id is used when present; DeviceUtils.getDeviceId() is the fallback.
        globalInfo.put("equipment_id", ConfigHelper.getOrDefault("logo_device_imei", DeviceUtils.getDeviceId()));
        this.params.put("global_info", new JsonHelper().toJson(globalInfo));
        // 所有参数加密后放入 code 字段
        params.put("code",
                CryptoUtils.encrypt(new JsonHelper().toJson(this.params), "KEY_PLACEHOLDER_", "IV_PLACEHOLDER__"));
    }
    
    /**
     * Dismisses even when onStart showed no dialog.
     */
    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().dismiss();
    }
}
