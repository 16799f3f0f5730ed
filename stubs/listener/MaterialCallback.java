// Replaces the template loader's result callback: the template's config once its files are on disk, or
// the failure.
package listener;

import cn.jalderia.baselibrary.bean.ConfigBean;

public interface MaterialCallback {
    void onLoaded(ConfigBean config);

    void onFailed();
}
