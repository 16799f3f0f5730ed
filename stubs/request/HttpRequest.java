// Replaces the HTTP library's GET/POST request (OkGo-like GetRequest/PostRequest); its builder methods keep
// the type, so a chain started from the raw HttpClient.get(url) can be assigned to HttpRequest<T>.
package request;

import cache.CacheMode;

public class HttpRequest<T> extends Request<T, HttpRequest<T>> {
    public HttpRequest(String url, String method) {
        super(url, method);
    }

    @Override
    public HttpRequest<T> tag(Object tag) {
        return super.tag(tag);
    }

    @Override
    public HttpRequest<T> cacheKey(String cacheKey) {
        return super.cacheKey(cacheKey);
    }

    @Override
    public HttpRequest<T> cacheMode(CacheMode cacheMode) {
        return super.cacheMode(cacheMode);
    }
}
