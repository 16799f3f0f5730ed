// Replaces the HTTP library's client (OkGo-like) over OkHttp: GET/POST with params, the callbacks on the
// main thread, FIRST_CACHE_THEN_REQUEST from a body cache in the app's cache folder, download progress,
// and the replacement-server setting (system property logopro.server) that redirects the code's hosts.
package http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cache.CacheMode;
import callback.BaseCallback;
import exception.ServerException;
import model.Progress;
import model.Response;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ByteString;
import okio.ForwardingSource;
import okio.Okio;
import request.HttpRequest;
import request.Request;

public class HttpClient {
    public static final String SERVER_PROPERTY = "logopro.server";
    private static final List<String> HOSTS = Arrays.asList("app.example", "api.example", "api.service.example",
            "api.vendor.example", "api.brandkit.example", "service.example", "logo.example");
    private static final HttpClient INSTANCE = new HttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Application app;
    private OkHttpClient client;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public static HttpRequest get(String url) {
        return new HttpRequest<>(url, "GET");
    }

    public static HttpRequest post(String url) {
        return new HttpRequest<>(url, "POST");
    }

    /** The URL with the host set by logopro.server in place of a host the code names; else unchanged. */
    public static String rewrite(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : rewrite(parsed).toString();
    }

    public static HttpUrl rewrite(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY, "");
        HttpUrl to = HttpUrl.parse(server);
        if (to == null || !HOSTS.contains(url.host())) {
            return url;
        }
        return url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    public HttpClient init(Application app) {
        this.app = app;
        return this;
    }

    public void setClient(OkHttpClient client) {
        this.client = client.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(rewrite(chain.request().url())).build()))
                .build();
    }

    /**
     * In this stub only FIRST_CACHE_THEN_REQUEST reads or writes the file cache, any failure while
     * reading the cached body is dropped without a callback, and the network request always runs
     * after it.
     */
    public <T> void execute(Request<T, ?> request, BaseCallback<T> callback) {
        if (client == null) {
            setClient(new OkHttpClient());
        }
        callback.onStart(request);
        okhttp3.Request call = build(request);
        String cacheKey = request.cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST ? request.cacheKey : null;
        client.dispatcher().executorService().execute(() -> {
            if (cacheKey != null && cacheFile(cacheKey).isFile()) {
                try {
                    byte[] cached = Files.readAllBytes(cacheFile(cacheKey).toPath());
                    T body = callback.convertResponse(new okhttp3.Response.Builder().request(call)
                            .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("cache")
                            .body(ResponseBody.create(cached, null)).build());
                    main.post(() -> callback.onCacheSuccess(new Response<>(body, null)));
                } catch (Throwable ignored) {
                }
            }
            Response<T> result;
            try (okhttp3.Response response = client.newCall(call).execute()) {
                if (!response.isSuccessful()) {
                    throw new ServerException("HTTP " + response.code() + " " + call.url());
                }
                ResponseBody body = response.body();
                if (cacheKey != null) {
                    byte[] bytes = body.bytes();
                    cacheDir().mkdirs();
                    Files.write(cacheFile(cacheKey).toPath(), bytes);
                    body = ResponseBody.create(bytes, body.contentType());
                }
                result = new Response<>(callback.convertResponse(response.newBuilder()
                        .body(counting(body, callback)).build()), null);
            } catch (Throwable e) {
                result = new Response<>(null, e);
            }
            Response<T> done = result;
            main.post(() -> {
                if (done.getException() == null) {
                    callback.onSuccess(done);
                } else {
                    callback.onError(done);
                }
                callback.onFinish();
            });
        });
    }

    /**
     * The cached bodies never expire in this stub; only this call removes them, and it deletes the
     * files of the http cache folder alone.
     */
    public void clearCache() {
        File[] files = cacheDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    private okhttp3.Request build(Request<?, ?> request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(request.tag);
        if ("GET".equals(request.method)) {
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            return builder.url(url.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return builder.url(request.url).post(form.build()).build();
    }

    private ResponseBody counting(ResponseBody body, BaseCallback<?> callback) {
        long total = body.contentLength();
        return ResponseBody.create(Okio.buffer(new ForwardingSource(body.source()) {
            long done;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                if (read > 0) {
                    done += read;
                    Progress progress = new Progress(done, total);
                    // Each read of the body posts a new Progress to the main thread, with no
                    // throttling of how often downloadProgress is called.
                    main.post(() -> callback.downloadProgress(progress));
                }
                return read;
            }
        }), body.contentType(), total);
    }

    private File cacheDir() {
        return new File(app.getCacheDir(), "http");
    }

    // Where the answer cached under key is kept.
    public File cacheFile(String key) {
        return new File(cacheDir(), ByteString.encodeUtf8(key).md5().hex());
    }
}
