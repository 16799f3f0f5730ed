// Replaces the template loader's per-view download callback (a font or texture of one view).
package listener;

import cn.jalderia.baselibrary.bean.ConfigBean;

public interface ViewCallback {
    void onSuccess();

    void onFailure(ConfigBean.ViewsBean view);
}
