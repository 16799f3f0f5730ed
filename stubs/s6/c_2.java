// Replaces an obfuscated name of greenrobot's EventBus (f = getDefault, q = post, v = register,
// A = unregister): hands every call on to the real default bus, so all names share one bus.
package s6;

import org.greenrobot.eventbus.EventBus;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 f() {
        return INSTANCE;
    }

    public void q(Object event) {
        EventBus.getDefault().post(event);
    }

    public void v(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void A(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
