// Replaces the permission library's (XXPermissions-like) permission groups.
package permission;

import android.Manifest;

public class Permissions {
    public static class StoragePermissions {
        public static final String[] ALL = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
