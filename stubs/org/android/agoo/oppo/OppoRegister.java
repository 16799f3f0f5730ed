// Stand-in for the Umeng push OPPO channel (no vendor service here): notes the registration.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "register " + appKey);
    }
}
