// Replaces the obfuscated mapping function (RxJava 2 Function).
package k5;

public interface o_2<T, R> extends io.reactivex.functions.Function<T, R> {
}
