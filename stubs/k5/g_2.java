// Replaces the obfuscated one-argument consumer (RxJava 2 Consumer).
package k5;

public interface g_2<T> extends io.reactivex.functions.Consumer<T> {
}
