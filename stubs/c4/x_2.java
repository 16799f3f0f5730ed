// Replaces an obfuscated name of the permission library's request (a0 = with, q = permission,
// s = request): permission.PermissionRequest.
package c4;

import androidx.fragment.app.FragmentActivity;

import permission.PermissionRequest;

public class x_2 {
    private final PermissionRequest request;

    private x_2(PermissionRequest request) {
        this.request = request;
    }

    public static x_2 a0(FragmentActivity activity) {
        return new x_2(PermissionRequest.with(activity));
    }

    public x_2 q(String... permissions) {
        request.permission(permissions);
        return this;
    }

    public void s(e_2 callback) {
        request.request(callback);
    }
}
