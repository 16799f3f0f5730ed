// Replaces the obfuscated emitter handed to c5.z_2 (RxJava 2 ObservableEmitter).
package c5;

public interface y_2<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
