/*
 * Keeps http and https navigation inside the WebView and hands every other scheme to the system
 * with an ACTION_VIEW intent. It notifies the callback when such a hand-off starts and when a page
 * finishes loading.
 */
package webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成时通知页面就绪；http(s) 以外的链接（tel:、mailto:、应用 scheme）交给系统打开
 */
public class CustomWebViewClient extends WebViewClient {
    public WebViewCallback viewListener;

    public CustomWebViewClient(WebViewCallback listener) {
        this.viewListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        viewListener.onLoadRequested();
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        viewListener.onPageReady();
    }
}
