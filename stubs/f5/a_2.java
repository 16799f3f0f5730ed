// Replaces the obfuscated Android scheduler factory (RxAndroid AndroidSchedulers): b() is the main thread.
package f5;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class a_2 {
    public static Scheduler b() {
        return AndroidSchedulers.mainThread();
    }
}
