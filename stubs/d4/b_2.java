// Replaces the obfuscated HTTP entry point: http.HttpClient's get (w) and post (h) under short names.
package d4;

public class b_2 {
    public static <T> q4.f_2<T> w(String url) {
        return new q4.f_2<>(url);
    }

    public static <T> q4.b_2<T> h(String url) {
        return new q4.b_2<>(url);
    }
}
