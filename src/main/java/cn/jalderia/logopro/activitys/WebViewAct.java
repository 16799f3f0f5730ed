/*
 * Shows a web page in a WebView with its own title bar, loading dialog and fullscreen video
 * support. start passes the address as the mUrl extra; initView builds views and loads pages only
 * when that address is non-empty, and a data URI on the Intent, if any, is loaded over it. The
 * WebViewCallback methods, called from the custom web clients, drive the loading dialog and swap
 * visibility between webView and fullViewContainer. File-chooser results go to the chrome client,
 * and back presses walk the page history first.
 */
package cn.jalderia.logopro.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.view.webview.FullscreenHolder;

import com.gyf.immersionbar.ImmersionBar;

import http.HttpClient;

import webview.CustomWebChromeClient;
import webview.CustomWebViewClient;
import webview.JsBridge;
import webview.WebViewCallback;

public class WebViewAct extends BaseActivity implements WebViewCallback {
    public WebView webView;
    /**
     * Read from the mUrl extra; when null or empty, initView sets nothing up and webView stays
     * null.
     */
    public String url;
    /**
     * Read from the guide extra, -1 when absent.
     */
    public int guide = -1;
    /**
     * Starts as the layout's video container and is replaced by a new holder each time
     * fullViewAddView runs.
     */
    public FrameLayout fullViewContainer;
    public TextView titleView;
    public CustomWebChromeClient chromeClient;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewAct.class);
        intent.putExtra("mUrl", url);
        context.startActivity(intent);
    }

    @Override
    public void onPageReady() {

    }

    @Override
    public void onProgress(int newProgress) {
        // Example: progress 30 shows the first message, 80 the second, and 100 closes the dialog;
        // show is called again on every update below 100.
        if (newProgress == 100) {
            LoadingDialogManager.getInstance().dismiss();
        } else if (newProgress > 50) {
            LoadingDialogManager.getInstance().show(this, "马上就好");
        } else {
            LoadingDialogManager.getInstance().show(this, "努力加载中");
        }

    }

    @Override
    public void onFullScreenEntering() {
        // INVISIBLE keeps the page's layout space, so onFullScreenExited restores it in place.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFullScreenShown() {
        fullViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFullScreenExiting() {
        fullViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onLoadRequested() {
        // A new load request closes any loading dialog still open.
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarView(findViewById(R.id.pop_status_bar)).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        readIntentExtras();
        // Views, settings and loading all depend on a non-empty address; without one the screen
        // stays blank.
        if (url != null && !TextUtils.isEmpty(url)) {
            initViews();
            initWebSettings();
            // The address goes through HttpClient.rewrite before loading.
            webView.loadUrl(HttpClient.rewrite(url));
            // Runs after the first load, so a data URI on the launching Intent replaces the page
            // from mUrl.
            loadFromIntent(getIntent());
        }
    }

    @Override
    public void setTitleText(String title) {
        // Writes into this layout's own title view, which initViews must have found before any
        // call.
        titleView.setText(title);
    }

    /**
     * 通过监听Intent数据解析网页跳转
     */
    public final void loadFromIntent(Intent intent) {
        //获取scheme和path的值
        Uri data = intent.getData();
        if (data != null) {
            try {
                String scheme = data.getScheme();
                String host = data.getHost();
                String path = data.getPath();

                // Scheme, host and path are only logged; the full URI string is what gets loaded.
                String text = "Scheme: " + scheme + "\n" + "host: " + host + "\n" + "path: " + path;
                Log.e("data", text);
                webView.loadUrl(data.toString());
            } catch (Exception e) {
                // Any failure while reading or loading the URI is printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }


    public final void readIntentExtras() {
        url = getIntent().getStringExtra("mUrl");
        guide = getIntent().getIntExtra("guide", -1);
    }

    public FrameLayout getFullViewContainer() {
        return fullViewContainer;
    }

    public final void initViews() {
        webView = findViewById(R.id.webview_detail);
        fullViewContainer = findViewById(R.id.video_fullView);
        titleView = findViewById(R.id.tv_gun_title);
        ImageView shareView = findViewById(R.id.tv_gun_share);
        ImageView imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Share is shown only for addresses containing /customized/; otherwise the icon keeps its
        // space but is hidden and not clickable.
        if (url.contains("/customized/")) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.INVISIBLE);
            shareView.setClickable(false);
        }
        startTitleHighlight();
    }


    public final void startTitleHighlight() {
        // After 1900 ms the title view is marked selected, the state a TextView needs for marquee
        // scrolling when set up for it.
        titleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.setSelected(true);
            }
        }, 1900);
        setTitleText("LogoPro");
    }

    //配置WebView
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void initWebSettings() {
        //展示加载框
        LoadingDialogManager.getInstance().show(this, "努力加载中");
        WebSettings ws = webView.getSettings();
        ws.setLoadWithOverviewMode(false);
        //自定义缩放设置
        ws.setSaveFormData(true);
        ws.setSupportZoom(true);//设置是否支持缩放
        ws.setBuiltInZoomControls(true);//是否使用内置的缩放机制
        ws.setDisplayZoomControls(false);
        //缓存
        ws.setAppCacheEnabled(true);//设置支持缓存
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setUseWideViewPort(true);
        webView.setInitialScale(100);
        ws.setJavaScriptEnabled(true);//支持js
        ws.setBlockNetworkImage(false);
        //开启DOM storage API功能
        ws.setDomStorageEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP content inside HTTPS pages is blocked.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //初始文字大小
        ws.setTextZoom(100);
        // Kept in a field because onActivityResult hands file-chooser results to it.
        chromeClient = new CustomWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new CustomWebViewClient(this));

        JsBridge jsBridge = new JsBridge();
        // All three bridge callbacks are empty, so page calls to them have no effect here.
        jsBridge.setListener(new JsBridge.PayListener() {
            @Override
            public void onVip() {
            }

            @Override
            public void onPay(int payType, String payStr, String orderNo) {
            }

            @Override
            public void onService() {

            }
        });

        // Exposes the bridge to page scripts under the name app.
        webView.addJavascriptInterface(jsBridge, "app");
    }


    @Override
    public void fullViewAddView(View view) {
        // The holder is added to the window's decor view, so it covers the whole window rather
        // than sitting inside the layout.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullViewContainer = new FullscreenHolder(this);
        fullViewContainer.addView(view);
        decor.addView(fullViewContainer);
    }

    @Override
    public void onFullScreenExited() {
        webView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Single-file and image choices come back under different request codes and are passed on
        // with the result code.
        if (requestCode == CustomWebChromeClient.FILE_REQUEST_CODE) {
            chromeClient.onFileChosen(data, resultCode);
        } else if (requestCode == CustomWebChromeClient.IMAGE_REQUEST_CODE) {
            chromeClient.onFilesChosen(data, resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and closes only when none is left; the null check
        // covers screens opened without an address.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
