// Replaces the HTTP library's request builder (OkGo-like Request): url, method, params, tag, cache key and
// mode; execute hands it to http.HttpClient.
package request;

import cache.CacheMode;
import callback.BaseCallback;
import http.HttpClient;
import model.RequestParams;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    public final String url;
    public final String method;
    public Object tag;
    public String cacheKey;
    public CacheMode cacheMode;
    private final RequestParams params = new RequestParams();

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * The replace flag is ignored in this stub, so a repeated key always overwrites its value,
     * unlike OkGo, where replace false keeps both values.
     */
    public R params(String key, String value, boolean... replace) {
        params.put(key, value, replace);
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public RequestParams getParams() {
        return params;
    }

    public void execute(BaseCallback<T> callback) {
        HttpClient.getInstance().execute(this, callback);
    }
}
