package s6;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import cn.jalderia.baselibrary.base.EventMessage;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusNamesTest {
    public static class Listener {
        public final List<Integer> codes = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventMessage msg) {
            codes.add(msg.getType());
        }
    }

    @Test
    public void everyNamePostsToOneBus() {
        Listener viaAlias = new Listener();
        Listener viaReal = new Listener();
        EventBus.f().v(viaAlias);
        org.greenrobot.eventbus.EventBus.getDefault().register(viaReal);
        c_2.f().q(new EventMessage(8, "", 0));
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(11, "", 200L));
        c_2.f().A(viaAlias);
        c_2.f().q(new EventMessage(9, ""));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(viaReal);
        assertEquals(List.of(8, 11), viaAlias.codes);
        assertEquals(List.of(8, 11, 9), viaReal.codes);
    }
}
