// Replaces the obfuscated POST request (short name of a POST request.HttpRequest).
package q4;

public class b_2<T> extends r4.e_2<T, b_2<T>> {
    public b_2(String url) {
        super(url, "POST");
    }
}
