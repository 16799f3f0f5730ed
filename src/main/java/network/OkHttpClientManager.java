/*
 * Builds OkHttpClient instances with shared timeouts of 15 seconds to connect and 30 to read and
 * write. There are three kinds: a plain one, one whose cookies are kept in ConfigHelper under
 * laborcookies, and one whose TLS trusts only registered certificates. addCertificate collects
 * certificate bytes in the static certificates list. createSecureClient wraps those bytes as
 * streams for createSslSocketFactory, which builds a key store and sets the static trustManager
 * that is passed along with the factory. Certificates must therefore be added before
 * createSecureClient is called, and later additions affect only clients built after them.
 */
package network;

import android.content.Context;

import cn.jalderia.baselibrary.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import config.ConfigHelper;

/**
 * okhttp管理类
 */
public class OkHttpClientManager {
    /**
     * All three builders use these values, in seconds.
     */
    public static final int READ_TIMEOUT_SECONDS = 30;
    public static final int WRITE_TIMEOUT_SECONDS = 30;
    public static final int CONNECT_TIMEOUT_SECONDS = 15;
    public static final String TAG = "OkHttpClientManager";
    /**
     * 存放证书列表
     */
    public static List<byte[]> certificates = new ArrayList<>();
    /**
     * 只信任已添加证书的 TrustManager，由 createSslSocketFactory 生成
     */
    public static X509TrustManager trustManager;
    
    /**
     * 添加证书，此方法应该在 createSecureClient 之前调用
     *
     * @param inputStream 以二进制形式获取证书
     */
    public static synchronized void addCertificate(@Nullable
    InputStream inputStream) {
        // A null stream is logged and then ignored.
        LogUtils.error(TAG, "#addCertificate inputStream = " + inputStream);
        if (inputStream != null) {
            try {
                List<byte[]> chunks = new ArrayList<>();
                int total = 0;
                // Reads chunks sized by available() until it reports 0, then joins them, e.g.
                // chunks of 1000 and 200 bytes give a 1200-byte certificate.
                while (true) {
                    int available = inputStream.available();
                    if (available <= 0) {
                        break;
                    }
                    byte[] chunk = new byte[available];
                    inputStream.read(chunk);
                    chunks.add(chunk);
                    total += available;
                }
                byte[] certificate = new byte[total];
                int offset = 0;
                for (byte[] chunk : chunks) {
                    int length = chunk.length;
                    System.arraycopy(chunk, 0, certificate, offset, length);
                    offset += length;
                }
                // The stream is not closed here, so it stays with the caller.
                certificates.add(certificate);
            } catch (IOException e) {
                // On an I/O error the partly read certificate is dropped and the list is left
                // unchanged.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 创建OkHttpClient
     */
    @NotNull
    public static OkHttpClient createDefaultClient(@NotNull
    Context context) {
        // Plain client with only the shared timeouts, and no cookie jar or custom TLS.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        return builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, unit)
                .readTimeout(READ_TIMEOUT_SECONDS, unit)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, unit)
                .build();
    }
    
    /**
     * 创建记录cookie 的OkHttpClient
     */
    @NotNull
    public static OkHttpClient createCookieClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every cookie client shares one cookie list through ConfigHelper.
        builder.cookieJar(new CookieJar() {
            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = ConfigHelper.get("laborcookies");
                // 只带上域名和路径与本次请求相符的 cookie
                List<Cookie> matching = new ArrayList<>();
                // A missing list counts as empty; Cookie.matches compares the cookie's domain,
                // path and secure flag with the URL.
                for (Cookie cookie : cookies == null ? new ArrayList<Cookie>() : cookies) {
                    if (cookie.matches(url)) {
                        matching.add(cookie);
                    }
                }
                return matching;
            }

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // 同名、同域、同路径的旧 cookie 被新的替换，其余保留
                List<Cookie> stored = ConfigHelper.get("laborcookies");
                List<Cookie> kept = new ArrayList<>();
                for (Cookie old : stored == null ? new ArrayList<Cookie>() : stored) {
                    boolean replaced = false;
                    // Each stored cookie is checked against every incoming one, e.g. a stored
                    // cookie a for host and path / is dropped when a new a for host and / arrives,
                    // while a for /x stays.
                    for (Cookie cookie : cookies) {
                        replaced |= cookie.name().equals(old.name()) && cookie.domain().equals(old.domain()) && cookie.path().equals(old.path());
                    }
                    if (!replaced) {
                        kept.add(old);
                    }
                }
                // New cookies are appended after the kept ones.
                kept.addAll(cookies);
                ConfigHelper.put("laborcookies", kept);
            }
        });
        TimeUnit unit = TimeUnit.SECONDS;
        return builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, unit)
                .readTimeout(READ_TIMEOUT_SECONDS, unit)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, unit)
                .build();
    }
    
    /**
     * 创建 HTTPS 请求的 OkHttpClient
     */
    @NotNull
    public static OkHttpClient createSecureClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        List<InputStream> streams = new ArrayList<>();
        List<byte[]> certificateList = getCertificates();
        // With no registered certificates, an empty list is passed and the key store gets no
        // entries.
        if (certificateList != null && !certificateList.isEmpty()) {
            for (byte[] bytes : certificateList) {
                streams.add(new ByteArrayInputStream(bytes));
            }
        }
        SSLSocketFactory factory = createSslSocketFactory(streams);
        // If the factory could not be built, the builder keeps OkHttp's default TLS settings.
        if (factory != null) {
            // trustManager is set inside the createSslSocketFactory call just above, so that call
            // must come first.
            builder.sslSocketFactory(factory, trustManager);
        }
        TimeUnit unit = TimeUnit.SECONDS;
        return builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, unit)
                .readTimeout(READ_TIMEOUT_SECONDS, unit)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, unit)
                .build();
    }
    
    /**
     * Returns the shared list itself, so changes made through it alter what later secure clients
     * trust.
     */
    public static List<byte[]> getCertificates() {
        return certificates;
    }
    
    /**
     * 只信任传入证书的 SSLSocketFactory，失败时返回 null
     */
    @Nullable
    public static SSLSocketFactory createSslSocketFactory(@NotNull
    List<InputStream> certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store that entries can then be set on.
            keyStore.load(null);
            try {
                int size = certificates.size();
                for (int i = 0; i < size; i++) {
                    InputStream stream = certificates.get(i);
                    // Aliases are the list indexes as strings, e.g. "0" and "1", so each
                    // certificate gets its own entry.
                    keyStore.setCertificateEntry(Integer.toString(i), certificateFactory.generateCertificate(stream));
                    if (stream != null) {
                        stream.close();
                    }
                }
            } catch (IOException e) {
                // Only closing a stream throws IOException here; it stops loading the rest, and
                // the context is still built from the entries already stored.
                e.printStackTrace();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // The first trust manager is kept because OkHttp's sslSocketFactory call needs it
            // together with the factory.
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any other failure, such as certificate bytes that cannot be parsed, is printed and
            // gives null, which createSecureClient treats as keeping the default TLS.
            e.printStackTrace();
            return null;
        }
    }
}
