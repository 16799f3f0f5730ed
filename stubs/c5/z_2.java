// Replaces the obfuscated emitting source of a reactive stream (RxJava 2 ObservableOnSubscribe).
package c5;

public interface z_2<T> {
    void a(y_2<T> emitter) throws Exception;
}
