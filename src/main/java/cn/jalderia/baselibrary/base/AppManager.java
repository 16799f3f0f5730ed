/*
 * Holds one shared list of live activities, filled and emptied by BaseActivity's onCreate and
 * onDestroy, so that exitApp can finish them all.
 */
package cn.jalderia.baselibrary.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：BaseActivity 创建时入栈、销毁时出栈，exitApp 结束全部
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exitApp() {
        // Iterating over a copy keeps the loop steady if the list changes while activities finish,
        // and the later removeActivity calls then find nothing left to remove.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
