package example;

import android.app.Dialog;
import android.os.Looper;

import android.content.Intent;

import com.prirara.lib.R;
import com.prirara.lib.adboost.SelfAgent;
import com.prirara.lib.data.DataAgent;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.task.TaskAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launcher of the example host: starts the backend stand-in on loopback with a copy of src/example/data,
 * points the settings at it, runs the host activity under Robolectric and prints what the SDK did.
 * Run: mvn -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        BackendServer server = new BackendServer(copyData(), 0).start();
        PluginConfig.apiDomain = "127.0.0.1:" + server.port();
        PluginConfig.imgDomain = "localhost:" + server.port();
        // what the host's manifest meta-data APP_KEY gives
        PluginConfig.appName = "example_key";
        System.out.println("backend stand-in on " + PluginConfig.apiDomain);

        ActivityController<ExampleActivity> host = Robolectric.buildActivity(ExampleActivity.class).setup();
        Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
        System.out.println("consent dialog shown: " + (dialog != null && dialog.isShowing()));
        if (dialog != null) {
            dialog.findViewById(R.id.magic_agree).performClick();
        }
        System.out.println("stored consent: agree_policy=" + AppInitializer.prefs.getBoolean("agree_policy"));
        waitFor(() -> AppInitializer.prefs.getString("last_app_cfg").isEmpty() ? null : "ok");
        System.out.println("config stored: last_app_cfg=" + AppInitializer.prefs.getString("last_app_cfg"));

        ExampleActivity activity = host.get();
        waitFor(() -> SelfAgent.hasOffer() ? "ok" : null);
        System.out.println("self ads: hasOffer=" + SelfAgent.hasOffer() + " hasMore=" + SelfAgent.hasMore()
                + " online param welcome=" + SelfAgent.getOnlineParam("welcome"));
        SelfAgent.showOffer(0, "Earn coins");
        Intent wall = shadowOf(activity.getApplication()).getNextStartedActivity();
        System.out.println("offer wall opened: " + wall.getComponent().getShortClassName() + " view_type=" + wall.getIntExtra("view_type", 0));
        waitFor(() -> TaskAgent.hasData(2, false, "home") ? "ok" : null);
        System.out.println("tasks: hasData(web)=" + TaskAgent.hasData(2, false, "home"));
        TaskAgent.showTaskByDialog(activity, 2, "home");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("task dialog shown: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());

        waitFor(() -> com.prirara.lib.nads.AdsAgent.isAdShowing("main") ? "ok" : null);
        com.prirara.lib.nads.AdsAgent.markAdDisplayed("main");
        waitFor(() -> com.prirara.lib.nads.AdsAgent.isAdLoaded("main") ? "ok" : null);
        com.prirara.lib.nads.AdsAgent.preloadAd("main");
        waitFor(() -> ExampleActivity.heard.toString().contains("nads closed video") ? "ok" : null);

        waitFor(() -> com.prirara.lib.ads.AdsAgent.isVideoReady("main") ? "ok" : null);
        com.prirara.lib.ads.AdsAgent.showVideo("main");
        waitFor(() -> ExampleActivity.heard.toString().contains("ads closed video") ? "ok" : null);

        ConcurrentHashMap<String, String> level = new ConcurrentHashMap<String, String>();
        level.put("_level", "3");
        level.put("_state", "1");
        DataAgent.trackEvent("level_info", level);
        waitFor(() -> server.received().toString().contains("level_info") ? "ok" : null);
        host.pause().stop().destroy();

        System.out.println("the host heard:");
        for (String line : ExampleActivity.heard) {
            System.out.println("  " + line);
        }
        System.out.println("the backend stand-in got:");
        for (String line : server.received()) {
            int space = line.indexOf(' ');
            org.json.JSONObject body = new org.json.JSONObject(line.substring(space + 1));
            System.out.println("  " + line.substring(0, space) + " _event=" + body.optString("_event")
                    + (body.has("_adtype") ? " _adtype=" + body.optString("_adtype") + " _etype=" + body.optString("_etype") : ""));
        }
        server.stop();
    }

    /** Runs the main looper until the condition gives a value, or 10 seconds pass. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T value = null;
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            value = condition.call();
            if (value == null) {
                Thread.sleep(20);
            }
        }
        return value;
    }

    static File copyData() throws Exception {
        Path from = new File("src/example/data").toPath();
        Path to = Files.createTempDirectory("backend");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to.toFile();
    }
}
