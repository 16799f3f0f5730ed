// Stand-in for the Alipay SDK's payment task (a billing service, not rebuilt): no payment is made; pay answers
// "cancelled by the user" (6001) unless a test's own call sets another resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test hook: the resultStatus the next payments answer. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
