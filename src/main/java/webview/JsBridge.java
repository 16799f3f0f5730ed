/*
 * Exposes payment, VIP and service actions to page JavaScript and forwards each call to a single
 * registered listener; calls made before a listener is set are dropped.
 */
package webview;

import android.webkit.JavascriptInterface;

public class JsBridge{
  public interface PayListener {
    void onPay(int type, String moneyNum, String remark);

    void onVip();

    void onService();
  }

  public PayListener listener;

  /**
   * Replacing the listener redirects all later page calls, and passing null turns them into
   * no-ops.
   */
  public void setListener(PayListener listener) {
    this.listener = listener;
  }

  @JavascriptInterface
  public void goPay(String moneyNum, String remark) {
    if (listener != null) {
      // The two-argument form always reports type 0.
      listener.onPay(0, moneyNum, remark);
    }
  }

  @JavascriptInterface
  public void goPayType(int type, String moneyNum, String remark) {
    if (listener != null) {
      listener.onPay(type, moneyNum, remark);
    }
  }

  @JavascriptInterface
  public void goService() {
    if (listener != null) {
      listener.onService();
    }
  }

  @JavascriptInterface
  public void goVip() {
    if (listener != null) {
      listener.onVip();
    }
  }
}
