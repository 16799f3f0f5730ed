// Replaces the obfuscated GET request (short name of a GET request.HttpRequest).
package q4;

public class f_2<T> extends r4.e_2<T, f_2<T>> {
    public f_2(String url) {
        super(url, "GET");
    }
}
