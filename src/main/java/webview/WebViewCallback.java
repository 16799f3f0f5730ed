/*
 * Events a WebView host receives about load progress, page state and full-screen transitions, plus
 * a hook for adding the full-screen view.
 */
package webview;

import android.view.View;

public interface WebViewCallback{
  void onProgress(int p);
  void onFullScreenEntering();
  void onFullScreenExiting();
  void onPageReady();
  void onLoadRequested();
  void onFullScreenShown();
  void onFullScreenExited();
  void fullViewAddView(View v);
}
