/*
 * Starts an Alipay payment for an activity on a new background thread and hands the SDK's result
 * string back through a caller-supplied Handler as a message tagged SDK_PAY_FLAG.
 */
package app.integration;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class PayHelper {
    public Activity activity;
    public String orderInfo;
    /**
     * Value of Message.what for pay results, so a handler that also gets other messages can tell
     * these apart.
     */
    public static final int SDK_PAY_FLAG = 1;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    public PayHelper(Activity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public static Activity getActivity(PayHelper helper) {
        return helper.activity;
    }

    // Runs the Alipay payment off the main thread and posts the raw result to the handler.
    public void pay(final String orderInfo, Handler handler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow returns, which is why it runs on this
                // worker thread rather than the caller's.
                String pay = new PayTask(PayHelper.this.activity).pay(orderInfo, true);
                Message message = new Message();
                message.what = PayHelper.SDK_PAY_FLAG;
                message.obj = pay;
                // The handler's looper decides which thread reads the result; one on the main
                // looper may update the UI directly.
                handler.sendMessage(message);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
