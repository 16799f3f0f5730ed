// Replaces the obfuscated scheduler factory (RxJava 2 Schedulers): c() is the io scheduler.
package c6;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {
    public static Scheduler c() {
        return Schedulers.io();
    }
}
