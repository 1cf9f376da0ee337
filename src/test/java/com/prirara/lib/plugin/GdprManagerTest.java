package com.prirara.lib.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.prirara.lib.Backend;
import com.prirara.lib.R;
import com.prirara.lib.data.analysis.AnalyticsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GdprManagerTest {
    @Rule
    public Backend backend = new Backend();
    private final List<String> heard = new ArrayList<String>();
    private final Callback host = new Callback() {
        public void onCall() { heard.add("config"); }
    };

    @Before
    public void setUp() throws Exception {
        Field initialized = GdprManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        GdprManager.listeners.clear();
        GdprManager.callback = null;
        PluginConfig.regionCode = -1;
        backend.put("geo.json", "{\"127.0.0.1\":{\"country\":\"DE\",\"is_eu\":1,\"areacode\":\"49\"}}");
        backend.put("app_config.json", "{\"cfg\":{\"pubid\":\"pub7\",\"app\":{\"k\":\"v\"},\"task_mode\":1,"
                + "\"ctrl\":[{\"condition\":\"page_in:pause\",\"priority\":2}]},\"campaign\":[{\"adtype\":\"offer\"}],\"task\":[]}");
    }

    @Test
    public void appStartSetsUpContextAndStartsAnalytics() {
        assertSame(RuntimeEnvironment.getApplication(), AppInitializer.application);
        // DataAgent.initInApplication found the analytics SDK on the class path
        assertTrue(AnalyticsManager.adjustEnabled);
    }

    @Test
    public void euUserWithoutConsentIsAskedAndTheAnswerIsKept() throws Exception {
        GdprManager.addListener(new ConsentListener() {
            public void agree() { heard.add("agree"); }
            public void disagree() { heard.add("disagree"); }
        });
        GdprManager.setRegionListener(new RegionListener() {
            public void onRegion(int region) { heard.add("region " + region); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdprManager.create(activity, host);
        Dialog dialog = Backend.waitFor(ShadowDialog::getLatestDialog);
        assertTrue(dialog instanceof ProtocolDialog);
        assertEquals("DE", GdprManager.getCountry());
        assertEquals(1, GdprManager.isEu());
        assertTrue(heard.contains("region 1"));

        dialog.findViewById(R.id.magic_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppInitializer.prefs.getBoolean("agree_policy"));
        assertTrue(AppInitializer.prefs.getBoolean("confirm_gdpr"));
        assertTrue(heard.contains("agree"));
        // the config fetched meanwhile calls the host back once consent is given
        Backend.waitFor(() -> heard.contains("config"));
        assertTrue(heard.contains("config"));
        // the host may change the answer later
        GdprManager.confirmGdpr(false);
        assertFalse(AppInitializer.prefs.getBoolean("agree_policy"));
        assertTrue(heard.contains("disagree"));
    }

    @Test
    public void euUserWhoseRegionComesTooLateForTheDialogIsCalledBack() throws Exception {
        GdprManager.create(Robolectric.buildActivity(Activity.class).setup().get(), host);
        // the host's onCreate keeps the main thread past the dialog's 2 s window
        Thread.sleep(2100);
        assertTrue(Backend.waitFor(() -> heard.contains("config")));
        assertFalse(GdprManager.dialogShowing);
    }

    @Test
    public void relaunchWithAFreshConfigCallsTheHostWithoutFetching() throws Exception {
        backend.put("geo.json", "{\"default\":{\"country\":\"US\",\"is_eu\":0}}");
        AppInitializer.prefs.putString("last_app_cfg", "{\"pubid\":\"pub8\"}");
        AppInitializer.prefs.putLong("update_data_time", System.currentTimeMillis() / 1000 - 60);
        GdprManager.create(Robolectric.buildActivity(Activity.class).setup().get(), host);
        assertTrue(Backend.waitFor(() -> heard.contains("config")));
        assertFalse(backend.server.received().toString(), AppInitializer.prefs.getString("last_app_cfg").contains("pub7"));
    }

    @Test
    public void relaunchWithAStaleConfigWhoseFetchFailsCallsTheHost() throws Exception {
        backend.put("geo.json", "{\"default\":{\"country\":\"US\",\"is_eu\":0}}");
        new File(backend.folder.getRoot(), "app_config.json").delete();
        AppInitializer.prefs.putString("last_app_cfg", "{\"pubid\":\"pub8\"}");
        GdprManager.create(Robolectric.buildActivity(Activity.class).setup().get(), host);
        assertTrue(Backend.waitFor(() -> heard.contains("config")));
    }

    @Test
    public void configUpdateIsStoredAndApplied() throws Exception {
        GdprManager.callback = host;
        ConfigManager.getInstance().requestUpdate();
        // the host is called back once everything is stored
        assertTrue(Backend.waitFor(() -> heard.contains("config")));
        assertTrue(AppInitializer.prefs.getString("last_app_cfg").contains("pub7"));
        assertEquals("[{\"adtype\":\"offer\"}]", AppInitializer.prefs.getString("last_app_campaign"));
        assertTrue(AppInitializer.prefs.getLong("update_data_time") > 0);
        assertEquals("pub7", PluginConfig.serverHost);
        assertEquals(1, PluginConfig.retryCount);
        assertEquals(2, (int) PluginConfig.ruleList.get(0).priority);
    }

    @Test
    public void connectivityChangeFetchesTheMissingConfig() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Backend.waitFor(() -> AppInitializer.prefs.getString("last_app_cfg").contains("pub7")));
    }
}
