// Replaces an obfuscated permission library's request builder (XXPermissions-like): a0 = with(activity),
// q = permission, s = request. Asks the system through a headless fragment and reports to c4.e_2.
package c4;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class x_2 {
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private x_2(FragmentActivity activity) {
        this.activity = activity;
    }

    public static x_2 a0(FragmentActivity activity) {
        return new x_2(activity);
    }

    public x_2 q(String... permission) {
        permissions.addAll(Arrays.asList(permission));
        return this;
    }

    public void s(e_2 callback) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                activity.getSupportFragmentManager().beginTransaction()
                        .add(new RequestFragment(permissions.toArray(new String[0]), callback), null)
                        .commitAllowingStateLoss();
                return;
            }
        }
        callback.a(permissions, true);
    }

    public static class RequestFragment extends Fragment {
        private final String[] permissions;
        private final ActivityResultLauncher<String[]> launcher;
        private boolean asked;

        public RequestFragment() {
            this(new String[0], null);
        }

        RequestFragment(String[] permissions, e_2 callback) {
            this.permissions = permissions;
            launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                if (callback != null) report(result, callback);
            });
        }

        @Override
        public void onStart() {
            super.onStart();
            if (!asked && permissions.length > 0) {
                asked = true;
                launcher.launch(permissions);
            }
        }

        private void report(Map<String, Boolean> result, e_2 callback) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = true;
            for (String p : permissions) {
                if (Boolean.TRUE.equals(result.get(p))) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    never &= !shouldShowRequestPermissionRationale(p);
                }
            }
            if (!granted.isEmpty()) callback.a(granted, denied.isEmpty());
            if (!denied.isEmpty()) callback.b(denied, never);
        }
    }
}
