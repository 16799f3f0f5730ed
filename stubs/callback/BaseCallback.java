// Replaces the HTTP library's callback base (OkGo-like AbsCallback). http.HttpClient calls onStart,
// onSuccess/onError/onCacheSuccess, downloadProgress and onFinish.
package callback;

import model.Progress;
import model.Response;
import request.Request;

public abstract class BaseCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onCacheSuccess(Response<T> response) {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    public void onFinish() {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
