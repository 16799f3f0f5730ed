// Replaces the obfuscated HTTP cache manager: O() is the instance, J() clears http.HttpClient's cache.
package l4;

import http.HttpClient;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 O() {
        return INSTANCE;
    }

    public void J() {
        HttpClient.getInstance().clearCache();
    }
}
