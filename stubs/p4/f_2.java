// Replaces the obfuscated HTTP response: model.Response2 under its short name, a() being body().
package p4;

import model.Response2;

public class f_2<T> extends Response2<T> {
    public f_2(T body, Throwable exception) {
        super(body, exception);
    }

    public T a() {
        return body();
    }
}
