/*
 * Drives HttpClient against a local MockWebServer under Robolectric. One test downloads a body
 * into a file through a FileCallback, checks the file, the progress reports and the form body
 * sent, and then sends a 404 to onError. The other sets HttpClient.SERVER_PROPERTY and checks that
 * rewrite and real requests send the code's own hosts to that base URL. Callbacks arrive on the
 * main looper, so each test waits in await, which runs that looper until the expected events have
 * been recorded. tearDown clears the property and stops the server, so a test's redirect does not
 * carry over.
 */
package http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import callback.FileCallback;
import exception.ServerException;
import model.Progress;
import model.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * The server answers queued responses in order, one per request, whichever URL the request
     * names.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        server.shutdown();
    }

    /** Runs the main looper until done holds (the callbacks have come) or 10 s have passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of a 10 ms sleep give the 10 s limit; idling the main looper in each round
        // runs the callbacks HttpClient has posted to it. On timeout the method simply returns,
        // and the asserts that follow fail.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadWritesTheFileWithProgressAndAFailureReachesOnError() throws Exception {
        byte[] data = new byte[100_000];
        // The cast wraps i into a repeating 0..255 pattern, so the byte comparison of the saved
        // file checks order and content, not just length.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        // Queued second, so the second download, to /missing.zip, gets the 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Fonts");
        List<Object> events = new ArrayList<>();
        List<Progress> progress = new ArrayList<>();
        // Records successes and errors in one list, so the event count tells await when each
        // request has finished.
        class Download extends FileCallback {
            Download(String name) {
                super(dir.getPath(), name);
            }

            @Override
            public void downloadProgress(Progress p) {
                progress.add(p);
            }

            @Override
            public void onSuccess(Response<File> response) {
                events.add(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                events.add(response.getException());
            }
        }
        HttpClient.post(server.url("/v1/attachment/download").toString()).tag(this).params("attachment_id", "7")
                .execute(new Download("a.ttf"));
        await(() -> events.size() == 1);
        assertArrayEquals(data, Files.readAllBytes(((File) events.get(0)).toPath()));
        assertEquals(new File(dir, "a.ttf"), events.get(0));
        // A 100,000-byte body has to give more than one progress report; the last report must show
        // the whole size with a fraction of exactly 1.
        assertTrue(progress.size() > 1);
        Progress last = progress.get(progress.size() - 1);
        assertEquals(data.length, last.currentSize);
        assertEquals(data.length, last.totalSize);
        assertEquals(1f, last.fraction, 0f);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // params on a POST is expected to travel as a form-encoded body, not in the query.
        assertEquals("attachment_id=7", request.getBody().readUtf8());

        HttpClient.post(server.url("/missing.zip").toString()).tag(this).execute(new Download("b.zip"));
        await(() -> events.size() == 2);
        // The 404 has to reach onError as a ServerException and not produce a file.
        assertTrue(events.get(1) instanceof ServerException);
    }

    @Test
    public void theServerSettingRedirectsTheCodesHostsOnly() throws Exception {
        // With the property unset, rewrite leaves the URL unchanged.
        assertEquals("https://service.example/privilege", HttpClient.rewrite("https://service.example/privilege"));
        server.enqueue(new MockResponse().setBody("x"));
        String base = server.url("/").toString();
        System.setProperty(HttpClient.SERVER_PROPERTY, base);
        assertEquals(base + "privilege?a=1", HttpClient.rewrite("https://service.example/privilege?a=1"));
        // A host the code does not use is left alone even while the property is set.
        assertEquals("https://other.example/x", HttpClient.rewrite("https://other.example/x"));

        List<Object> events = new ArrayList<>();
        // The request names another of the code's hosts, yet takeRequest below finds it at the
        // mock server, so this host is redirected too, with the GET params kept in the query.
        HttpClient.get("https://api.brandkit.example/v1/font/list").params("page", "1")
                .execute(new FileCallback(RuntimeEnvironment.getApplication().getCacheDir().getPath(), "list") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        events.add(response.body());
                    }
                });
        await(() -> events.size() == 1);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/v1/font/list?page=1", request.getPath());
    }
}
