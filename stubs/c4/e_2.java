// Replaces an obfuscated name of the permission library's result callback (a = granted, all of them or
// not; b = denied, never to be asked again or not): permission.PermissionCallback.
package c4;

import java.util.List;

import permission.PermissionCallback;

public interface e_2 extends PermissionCallback {
    void a(List<String> granted, boolean all);

    void b(List<String> denied, boolean never);

    @Override
    default void onGranted(List<String> permissions, boolean all) {
        a(permissions, all);
    }

    @Override
    default void onDenied(List<String> permissions, boolean never) {
        b(permissions, never);
    }
}
