/*
 * Checks under Robolectric that ConfigHelper keeps a boolean and a list of beans across a second
 * init, that putting null removes a key, and that an unknown key yields the default passed in.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;

import cn.jalderia.baselibrary.bean.ConfigBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {
    @Before
    public void init() {
        ConfigHelper.getInstance(RuntimeEnvironment.getApplication()).init();
    }

    @After
    public void clear() {
        // Putting null under the first-open key removes it, so the false written by the test does
        // not reach the next test.
        ConfigHelper.put("LOGO_PRO_FIRST_OPEN", null);
    }

    @Test
    public void valuesSurviveARestart() {
        ConfigHelper.put("LOGO_PRO_FIRST_OPEN", false);
        ConfigBean.ViewsBean bean = new ConfigBean.ViewsBean();
        bean.setText("logo");
        ConfigHelper.put("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<>(Collections.singletonList(bean)));
        // Running init again stands for an app restart, so the reads below see only what was kept
        // across it.
        init();
        assertFalse(ConfigHelper.getBoolean("LOGO_PRO_FIRST_OPEN", true));
        ArrayList<ConfigBean.ViewsBean> list = ConfigHelper.get("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<>());
        assertEquals("logo", list.get(0).getText());
        ConfigHelper.put("LOGO_PRO_LOCAL_MY_LOGO_LIST", null);
        init();
        assertNull(ConfigHelper.get("LOGO_PRO_LOCAL_MY_LOGO_LIST"));
        // This key is never put, so get returns the given default, here the empty string.
        assertEquals("", ConfigHelper.get("logo_device_imei", ""));
    }
}
