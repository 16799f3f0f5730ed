// Replaces the obfuscated stream observer (RxJava 2 Observer).
package c5;

public interface d0_2<T> {
    void onSubscribe(h5.c_2 d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
