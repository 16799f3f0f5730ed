/*
 * Declares a Meizu push receiver that adds nothing to the library's MeizuPushReceiver.
 */
package cn.jalderia.logopro.jpush;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {

}
