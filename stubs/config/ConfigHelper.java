// Replaces the key-value store library (a Hawk/MMKV-like persistent store): every value is kept as
// JSON with its class in the app's SharedPreferences, and each get decodes a fresh copy.
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ConfigHelper {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> CACHE = new HashMap<>();
    private static final ConfigHelper INSTANCE = new ConfigHelper();
    private static SharedPreferences prefs;
    private static Context appContext;

    public static ConfigHelper getInstance(Context context) {
        appContext = context.getApplicationContext();
        return INSTANCE;
    }

    public void init() {
        synchronized (ConfigHelper.class) {
            prefs = appContext.getSharedPreferences("config_helper", Context.MODE_PRIVATE);
            CACHE.clear();
        }
    }

    public static synchronized void put(String key, Object value) {
        if (value == null) {
            CACHE.remove(key);
            if (prefs != null) prefs.edit().remove(key).apply();
            return;
        }
        CACHE.put(key, encode(value));
        if (prefs != null) prefs.edit().putString(key, CACHE.get(key)).apply();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(String key) {
        if (!CACHE.containsKey(key) && prefs != null && prefs.contains(key)) {
            CACHE.put(key, prefs.getString(key, null));
        }
        return CACHE.containsKey(key) ? (T) decode(CACHE.get(key)) : null;
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    public static <T> T getOrDefault(String key, T defaultValue) {
        return get(key, defaultValue);
    }

    public static Boolean getBoolean(String key, Boolean defaultValue) {
        return get(key, defaultValue);
    }

    private static String encode(Object value) {
        String element = value instanceof Collection && !((Collection<?>) value).isEmpty()
                ? ((Collection<?>) value).iterator().next().getClass().getName() : "";
        return value.getClass().getName() + "|" + element + "|" + GSON.toJson(value);
    }

    private static Object decode(String text) {
        String[] parts = text.split("\\|", 3);
        try {
            Class<?> type = Class.forName(parts[0]);
            Type full = parts[1].isEmpty() ? type : TypeToken.getParameterized(type, Class.forName(parts[1])).getType();
            return GSON.fromJson(parts[2], full);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
