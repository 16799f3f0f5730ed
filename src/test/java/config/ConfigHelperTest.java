package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jalderia.baselibrary.bean.ConfigBean;
import network.OkHttpClientManager;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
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

    @Test
    public void oneStoreUnderEveryNameSurvivesARestart() {
        u4.h_2.k("LOGO_PRO_FIRST_OPEN", false);
        ConfigBean.ViewsBean bean = new ConfigBean.ViewsBean();
        bean.setText("logo");
        store.ConfigHelper.put("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<>(Collections.singletonList(bean)));
        init();
        assertFalse(ConfigHelper.getBoolean("LOGO_PRO_FIRST_OPEN", true));
        ArrayList<ConfigBean.ViewsBean> list = store.LocalStore.get("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<>());
        assertEquals("logo", list.get(0).getText());
        u4.h_2.k("LOGO_PRO_LOCAL_MY_LOGO_LIST", null);
        init();
        assertNull(ConfigHelper.get("LOGO_PRO_LOCAL_MY_LOGO_LIST"));
        assertEquals("", u4.h_2.h("logo_device_imei", ""));
    }

    @Test
    public void cookieClientKeepsCookiesInTheStore() {
        HttpUrl url = HttpUrl.get("https://api.example/v1/home/index");
        CookieJar jar = OkHttpClientManager.createCookieClient().cookieJar();
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "sid=42; Path=/")));
        init();
        List<Cookie> cookies = OkHttpClientManager.createCookieClient().cookieJar().loadForRequest(url);
        assertEquals("sid=42", cookies.get(0).name() + "=" + cookies.get(0).value());
    }
}
