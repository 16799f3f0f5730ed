// Stands in for the test library's method lister: the methods a class declares itself.
package o7;

import java.lang.reflect.Method;

public final class h_2 {
    public static Method[] a(Class<?> clazz) {
        return clazz.getDeclaredMethods();
    }
}
