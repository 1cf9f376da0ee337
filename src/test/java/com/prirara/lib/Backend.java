package com.prirara.lib;

import android.os.Looper;

import com.prirara.lib.plugin.PluginConfig;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test rule: the backend stand-in on loopback over a temporary data folder, with the SDK's hosts pointed at it. */
public class Backend extends ExternalResource {
    public final TemporaryFolder folder = new TemporaryFolder();
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = new BackendServer(folder.getRoot(), 0).start();
        PluginConfig.apiDomain = "127.0.0.1:" + server.port();
        PluginConfig.imgDomain = "localhost:" + server.port();
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    /** Writes a file of the data folder. */
    public Backend put(String name, String content) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** Runs the main looper until the condition gives a non-null, non-false value, or 10 seconds pass. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T value = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                break;
            }
            Thread.sleep(20);
        }
        return value;
    }
}
