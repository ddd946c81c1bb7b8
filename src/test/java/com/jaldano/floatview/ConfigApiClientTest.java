/*
 * Runs ConfigApiClient against a local ConfigServer that serves files from a temporary folder, one
 * file per request path, and checks the code, message and data that each call hands back. Every
 * test gets its own folder and server, started before and stopped after it. Answers arrive on the
 * main looper, which Answer.await runs while it polls.
 */
package com.jaldano.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.hmobi.common.http.ICallback;
import com.shmlightning.clean.bean.entity.CloudConfig;

import configserver.ConfigServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigApiClientTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private ConfigServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Keeps what the client calls back with. */
    static class Answer<T> implements ICallback<T> {
        /**
         * An Integer, not an int, so null means no answer has arrived yet.
         */
        Integer code;
        String msg;
        T data;

        @Override
        public void onCallback(int code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        /** Runs the main looper until the answer arrives there. */
        Answer<T> await() throws InterruptedException {
            // Up to 1000 rounds of 10 ms, about ten seconds; after that await returns with code
            // still null and the assertions fail.
            for (int i = 0; i < 1000 && code == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    private void dataFile(String path, String text) throws Exception {
        File file = new File(data.getRoot(), path);
        // Parent folders such as config are made first so that nested paths can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void startServer() throws Exception {
        // The server serves the temporary folder's root, where dataFile writes.
        server = new ConfigServer(data.getRoot(), 443);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchConfigDeliversTheConfig() throws Exception {
        // The file at config/cn is what the server sends for /config/cn, the path fetchConfig
        // requests, as the no-data message shows.
        dataFile("config/cn", "{\"interval\": 30}");
        Answer<CloudConfig> answer = new Answer<>();
        ConfigApiClient.getInstance().fetchConfig(context, "test", answer);
        answer.await();
        // Code 0 with message ok marks a success.
        assertEquals(Integer.valueOf(0), answer.code);
        assertEquals("ok", answer.msg);
        // Only the type is checked; CloudConfig has no fields to compare.
        assertTrue(answer.data instanceof CloudConfig);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void dataThatIsNoJsonIsAParsingError() throws Exception {
        dataFile("config/cn", "not json");
        Answer<CloudConfig> answer = new Answer<>();
        ConfigApiClient.getInstance().fetchConfig(context, "test", answer);
        answer.await();
        // Text that is not JSON gives code -991002, message parsing_error and null data.
        assertEquals(Integer.valueOf(-991002), answer.code);
        assertEquals("parsing_error", answer.msg);
        assertNull(answer.data);

        // checkUpdate reads api/checkupdate from the same running server and fails the same way.
        dataFile("api/checkupdate", "maintenance");
        Answer<CheckUpdateResult> update = new Answer<>();
        ConfigApiClient.getInstance().checkUpdate(context, "test", update);
        update.await();
        assertEquals(Integer.valueOf(-991002), update.code);
        assertEquals("parsing_error", update.msg);
        assertNull(update.data);
    }

    @Test
    public void serverErrorsPassThroughWithNull() throws Exception {
        // No file is written, so the server's no-data code and message reach the callback
        // unchanged, with null data.
        Answer<CloudConfig> answer = new Answer<>();
        ConfigApiClient.getInstance().fetchConfig(context, "test", answer);
        answer.await();
        assertEquals(Integer.valueOf(ConfigServer.CODE_NO_DATA), answer.code);
        assertEquals("no data for /config/cn", answer.msg);
        assertNull(answer.data);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void checkUpdateDeliversTheResult() throws Exception {
        // Only the type of the result is checked, since CheckUpdateResult has no fields.
        dataFile("api/checkupdate", "{\"version\": 2}");
        Answer<CheckUpdateResult> answer = new Answer<>();
        ConfigApiClient.getInstance().checkUpdate(context, "test", answer);
        answer.await();
        assertEquals(Integer.valueOf(0), answer.code);
        assertTrue(answer.data instanceof CheckUpdateResult);
    }
}
