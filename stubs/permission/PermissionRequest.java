// Replaces the permission library's (XXPermissions-like) request: checks, asks and opens the app's settings
// page through utilcodex's PermissionUtils. onGranted gets the granted ones (all: every one asked), then
// onDenied the refused ones (never: some were refused for good).
package permission;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;

public class PermissionRequest {
    private String[] permissions;

    public static boolean isGranted(Context context, String... permissions) {
        return PermissionUtils.isGranted(permissions);
    }

    public static void openSettings(Context context, String... permissions) {
        PermissionUtils.launchAppDetailsSettings();
    }

    public static PermissionRequest with(FragmentActivity activity) {
        return new PermissionRequest();
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionCallback callback) {
        PermissionUtils.permission(permissions).callback((all, granted, deniedForever, denied) -> {
            if (!granted.isEmpty()) callback.onGranted(granted, all);
            if (!all) callback.onDenied(denied, !deniedForever.isEmpty());
        }).request();
    }
}
