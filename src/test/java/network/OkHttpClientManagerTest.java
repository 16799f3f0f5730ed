/*
 * Checks the clients made by OkHttpClientManager against MockWebServer under Robolectric: the
 * cookie client stores Set-Cookie values, sends them back only to the host that set them, keeps
 * them through a new init of ConfigHelper, and joins a new cookie to the stored ones; the secure
 * client accepts only certificates added through addCertificate.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;

import javax.net.ssl.SSLException;

import config.ConfigHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {
    /**
     * Runs one blocking GET and returns the body text; try-with-resources closes the response, so
     * the connection is released before the next call.
     */
    private static String get(OkHttpClient client, MockWebServer server, String path) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(server.url(path)).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void theCookieClientKeepsTheServersCookiesInTheStoreAndSendsThemBack() throws Exception {
        MockWebServer server = new MockWebServer();
        // One response per request: the first sets the cookie and the second is only there to be
        // recorded.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc; Path=/; Max-Age=3600"));
        server.enqueue(new MockResponse());
        get(OkHttpClientManager.createCookieClient(), server, "/login");
        // a new start reads the store back from the preferences
        ConfigHelper.getInstance(RuntimeEnvironment.getApplication()).init();
        get(OkHttpClientManager.createCookieClient(), server, "/next");
        server.takeRequest();
        // The first recorded request is /login; the second, /next, comes from a client made after
        // init and still carries the cookie, so it was read back from the stored preferences.
        assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"));
        server.shutdown();
    }

    @Test
    public void theSecureClientTrustsOnlyTheAddedCertificates() throws Exception {
        // Both certificates name the host the server URLs use, so a failure below can only come
        // from trust and not from a host name mismatch.
        String host = InetAddress.getByName("localhost").getCanonicalHostName();
        HeldCertificate added = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        HeldCertificate other = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        MockWebServer trusted = new MockWebServer();
        MockWebServer untrusted = new MockWebServer();
        trusted.useHttps(new HandshakeCertificates.Builder().heldCertificate(added).build().sslSocketFactory(), false);
        untrusted.useHttps(new HandshakeCertificates.Builder().heldCertificate(other).build().sslSocketFactory(), false);
        trusted.enqueue(new MockResponse().setBody("ok"));
        untrusted.enqueue(new MockResponse().setBody("ok"));
        // Only the PEM of added is given to the manager; other is a self-signed certificate it
        // never sees.
        OkHttpClientManager.addCertificate(new ByteArrayInputStream(added.certificatePem().getBytes()));
        OkHttpClient client = OkHttpClientManager.createSecureClient();
        assertEquals("ok", get(client, trusted, "/"));
        try {
            get(client, untrusted, "/");
            // Reached only if the handshake with the untrusted server succeeds.
            fail();
        } catch (SSLException expected) {
        }
        trusted.shutdown();
        untrusted.shutdown();
    }

    @Test
    public void cookiesGoOnlyToTheirHostAndANewOneJoinsTheStoredOnes() throws Exception {
        MockWebServer server = new MockWebServer();
        // Four responses for four requests: two set different cookies and two record what is sent
        // back.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc; Max-Age=3600"));
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "lang=zh; Max-Age=3600"));
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        OkHttpClient client = OkHttpClientManager.createCookieClient();
        get(client, server, "/login");
        get(client, server, "/lang");
        get(client, server, "/next");
        // the same server under another host name
        client.newCall(new Request.Builder().url(server.url("/").newBuilder().host("127.0.0.1").build()).build()).execute().close();
        server.takeRequest();
        server.takeRequest();
        // /next gets both cookies, the first one set followed by the second, so a new cookie is
        // joined to the stored one rather than replacing it.
        assertEquals("sid=abc; lang=zh", server.takeRequest().getHeader("Cookie"));
        assertNull(server.takeRequest().getHeader("Cookie"));
        server.shutdown();
    }
}
