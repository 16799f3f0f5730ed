/*
 * Wraps one shared java.util.Timer so a callback can run once after a delay or repeatedly at an
 * interval, and each schedule call cancels the previously stored task before storing and
 * scheduling its replacement.
 */
package app.integration;

import java.util.Timer;
import java.util.TimerTask;

public class DelayTimer {
    public interface TimerAction {
        void onExpired();
    }

    /**
     * Created lazily by getInstance under a lock on the class, then reused by every caller.
     */
    public static DelayTimer instance;
    public final Timer timer = new Timer();  // 创建Timer对象
    public TimerTask task;                   // 保存当前任务

    // 单例模式获取实例
    public static DelayTimer getInstance() {
        if (instance == null) {
            synchronized (DelayTimer.class) {
                if (instance == null) {
                    instance = new DelayTimer();
                }
            }
        }
        return instance;
    }

    // 取消当前任务
    public void cancelTask() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 延迟delayMillis毫秒后,每隔intervalMillis毫秒执行action
     */
    public void scheduleRepeating(long delayMillis, long intervalMillis, TimerAction action) {
        // A non-positive delay or interval makes the call do nothing and leaves any earlier task
        // running.
        if (delayMillis <= 0 || intervalMillis <= 0) return;
        cancelTask();
        task = new TimerTask() {
            @Override
            public void run() {
                action.onExpired();
            }
        };
        // This is fixed-delay scheduling: with delay 500 and interval 1000, action runs near 500,
        // 1500 and 2500 ms, each run timed from the previous one, on the Timer's background
        // thread.
        timer.schedule(task, delayMillis, intervalMillis);
    }

    /**
     * 延迟delayMillis毫秒后执行一次action
     */
    public void scheduleOnce(long delayMillis, TimerAction action) {
        // A non-positive delay does nothing and keeps the current task.
        if (delayMillis <= 0) return;
        cancelTask();
        task = new TimerTask() {
            @Override
            public void run() {
                action.onExpired();
            }
        };
        timer.schedule(task, delayMillis);
    }
}
