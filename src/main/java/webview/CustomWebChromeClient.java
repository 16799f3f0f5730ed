/*
 * Connects a WebView's chrome events to the hosting WebViewAct: page progress and titles,
 * full-screen video views, and image picking for file inputs. A file request stores the page's
 * callback and starts a system image chooser. The activity's result handler must then pass the
 * result to onFileChosen or onFilesChosen, which answer once and clear the callback. Entering and
 * leaving full screen rotates the screen, moves the video view into or out of the activity's
 * container and reports each stage to the listener.
 */
package webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.WebViewAct;

public class CustomWebChromeClient extends WebChromeClient{
  public WebViewCallback viewListener;
  public View customView;
  public CustomViewCallback customViewCallback;
  public View loadingView;
  public WebViewAct act;
  /**
   * Request codes for startActivityForResult: the single-URI path uses 1 and the array path uses
   * 2, which lets the result handler pick the matching onFile method.
   */
  public static int FILE_REQUEST_CODE = 1;
  public static int IMAGE_REQUEST_CODE = 2;
  public ValueCallback<Uri> filePathCallback;
  public ValueCallback<Uri[]> filePathsCallback;

  public CustomWebChromeClient(WebViewCallback listener) {
    this.viewListener = listener;
    // The listener must be a WebViewAct or this cast throws ClassCastException; both fields then
    // refer to the same object.
    this.act = (WebViewAct) viewListener;
  }

  public boolean isCustomViewShowing() {
    return customView != null;
  }
  public void onFileChosen(Intent intent,int code) {
    if (filePathCallback == null) {
      return;
    }
    Uri uri = null;
    // A cancelled pick or a missing intent still answers the callback, with null, so the pending
    // request is always answered.
    if (intent != null && code == Activity.RESULT_OK) {
      uri = intent.getData();
    }
    filePathCallback.onReceiveValue(uri);
    filePathCallback = null;
  }
  
  public void onFilesChosen(Intent intent,int code) {
    if (filePathsCallback == null) {
      return;
    }
    Uri uri = null;
    if (intent != null && code == Activity.RESULT_OK) {
      uri = intent.getData();
    }
    // The array callback gets an empty array rather than null when nothing was picked, and at most
    // one URI is ever returned here.
    if (uri != null) {
      filePathsCallback.onReceiveValue(new Uri[]{uri});
    } else {
      filePathsCallback.onReceiveValue(new Uri[]{});
    }
    filePathsCallback = null;
  }

  public void chooseFile(ValueCallback<Uri> callback)
  {
    openImageChooser(callback);
  }
  public void chooseFileForType(ValueCallback<Uri> callback, String type)
  {
    openImageChooser(callback);
  }
  public void chooseFileForTypeAndOption(ValueCallback<Uri> callback, String type, String option)
  {
    openImageChooser(callback);
  }
  /**
   * Each call replaces any stored callback, so only the latest request receives the result.
   */
  public final void openImageChooser(ValueCallback<Uri> callback){
    filePathCallback = callback;
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    act.startActivityForResult(Intent.createChooser(intent, "文件选择"), FILE_REQUEST_CODE);
  }
  @Override
  public View getVideoLoadingProgressView()
  {
    // The progress view is inflated once and reused on later calls.
    if(loadingView==null){
      loadingView=LayoutInflater.from(act).inflate(R.layout.dialog_progress,null);
    }
    return loadingView;
  }

  public final void openImageChooserArray(ValueCallback<Uri[]> callback){
    filePathsCallback = callback;
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    Intent chooser=new Intent(Intent.ACTION_CHOOSER);
    chooser.putExtra(Intent.EXTRA_INTENT,intent);
    chooser.putExtra(Intent.EXTRA_TITLE,"图片选择");
    act.startActivityForResult(chooser, IMAGE_REQUEST_CODE);
  }
  

  @Override
  public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params)
  {
    openImageChooserArray(callback);
    // Returning true tells WebView that this client handles the chooser and will invoke the
    // callback.
    return true;
  }

  @Override
  public void onHideCustomView() {
    if (customView == null) {
      return;
    }
    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    customView.setVisibility(View.GONE);
    if (act.getFullViewContainer() != null) {
      act.getFullViewContainer().removeView(customView);
    }
    // Cleared before the listener is notified, so isCustomViewShowing already reports false during
    // those callbacks.
    customView = null;
    viewListener.onFullScreenExiting();
    customViewCallback.onCustomViewHidden();
    viewListener.onFullScreenExited();
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress)
  {
    super.onProgressChanged(view, newProgress);
    viewListener.onProgress(newProgress);
  }

  @Override
  public void onReceivedTitle(WebView view, String title)
  {
    super.onReceivedTitle(view, title);
    act.setTitleText(title);
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    // The orientation change and the entering event happen even when a view is already showing; in
    // that case the new view is dismissed at once and the existing one stays.
    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    viewListener.onFullScreenEntering();
    if (customView != null) {
      callback.onCustomViewHidden();
      return;
    }
    act.fullViewAddView(view);
    customView = view;
    customViewCallback = callback;
    viewListener.onFullScreenShown();
  }
}
