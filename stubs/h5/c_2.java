// Replaces the obfuscated subscription handle (RxJava 2 Disposable).
package h5;

public interface c_2 extends io.reactivex.disposables.Disposable {
}
