// Replaces the HTTP library's callback base (OkGo-like AbsCallback). http.HttpClient calls onStart,
// onSuccess/onError/onCacheSuccess(HttpResponse), onDownloadProgress and onFinish; each hook hands on to
// its other names (a/b/e and the p4.f_2 and Response2 forms), so an override under any name is reached.
package callback;

import model.Progress;
import model.Response2;
import p4.f_2;
import request.Request;
import response.HttpResponse;

public abstract class BaseCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
        onBeforeRequest(request);
    }

    public void onBeforeRequest(Request<T, ? extends Request> request) {
    }

    public void onSuccess(HttpResponse<T> response) {
        a(response);
    }

    public void a(f_2<T> response) {
        onSuccess(response);
    }

    public void onSuccess(f_2<T> response) {
        onSuccess((Response2<T>) response);
    }

    public void onSuccess(Response2<T> response) {
    }

    public void onError(HttpResponse<T> response) {
        b(response);
    }

    public void b(f_2<T> response) {
        onError(response);
    }

    public void onError(f_2<T> response) {
        onError((Response2<T>) response);
    }

    public void onError(Response2<T> response) {
    }

    public void onCacheSuccess(HttpResponse<T> response) {
        e(response);
    }

    public void e(f_2<T> response) {
        onCacheSuccess(response);
    }

    public void onCacheSuccess(f_2<T> response) {
        onCacheSuccess((Response2<T>) response);
    }

    public void onCacheSuccess(Response2<T> response) {
    }

    public void onUploadProgress(Progress progress) {
    }

    public void onDownloadProgress(Progress progress) {
    }

    public void onFinish() {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
