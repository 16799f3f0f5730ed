// Stand-in for the Umeng push Meizu channel (no vendor service here): notes the registration.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "register " + appId);
    }
}
