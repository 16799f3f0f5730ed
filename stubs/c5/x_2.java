// Replaces the obfuscated reactive stream (RxJava 2 Observable); hands on to io.reactivex.Observable.
package c5;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class x_2<T> {
    private final Observable<T> source;

    private x_2(Observable<T> source) {
        this.source = source;
    }

    // create
    public static <T> x_2<T> T0(z_2<T> source) {
        return new x_2<>(Observable.create(e -> source.a(new y_2<T>() {
            public void onNext(T value) {
                e.onNext(value);
            }

            public void onError(Throwable error) {
                e.onError(error);
            }

            public void onComplete() {
                e.onComplete();
            }
        })));
    }

    // fromIterable
    public static <T> x_2<T> q2(Iterable<T> items) {
        return new x_2<>(Observable.fromIterable(items));
    }

    // subscribeOn
    public x_2<T> e5(Scheduler scheduler) {
        return new x_2<>(source.subscribeOn(scheduler));
    }

    // observeOn
    public x_2<T> z3(Scheduler scheduler) {
        return new x_2<>(source.observeOn(scheduler));
    }

    // map
    public <R> x_2<R> b3(k5.o_2<? super T, ? extends R> mapper) {
        return new x_2<>(source.map(mapper));
    }

    // toList, already as a stream
    public x_2<List<T>> j6() {
        return new x_2<>(source.toList().toObservable());
    }

    // toObservable: j6() already gives a stream
    public x_2<T> e1() {
        return this;
    }

    public void a5(k5.g_2<? super T> onNext, k5.g_2<? super Throwable> onError) {
        source.subscribe(onNext, onError);
    }

    public void subscribe(d0_2<? super T> observer) {
        source.subscribe(new Observer<T>() {
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(new h5.c_2() {
                    public void dispose() {
                        d.dispose();
                    }

                    public boolean isDisposed() {
                        return d.isDisposed();
                    }
                });
            }

            public void onNext(T value) {
                observer.onNext(value);
            }

            public void onError(Throwable e) {
                observer.onError(e);
            }

            public void onComplete() {
                observer.onComplete();
            }
        });
    }
}
