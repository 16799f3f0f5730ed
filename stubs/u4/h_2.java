// Replaces an obfuscated key-value store class (h = get, k = put): the same store as config.ConfigHelper.
package u4;

import config.ConfigHelper;

public class h_2 extends ConfigHelper {
    public static <T> T h(String key, T defaultValue) {
        return get(key, defaultValue);
    }

    public static void k(String key, Object value) {
        put(key, value);
    }
}
