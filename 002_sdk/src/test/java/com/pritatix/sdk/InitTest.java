/*
 * Starts the game activity through SdkTestBase and checks what SDK init leaves behind: the init
 * flag, a packaged property, the login address from the config, the tracker's app id and first
 * event, and the saved language. The other two cases change where the config comes from. A stopped
 * platform, or a config address that answers without config, falls back to the built-in config. An
 * unreadable built-in config shows an error dialog and leaves init unfinished.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.cyterix.xiyou.example.ExampleHost;
import com.cyterix.xiyou.example.GameActivity;
import com.kochava.base.Tracker;
import com.pritatix.sdk.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


/** Init loads the properties, the built-in and the platform's config, starts plugs and channels. */
public class InitTest extends SdkTestBase {

    @Test
    public void initTakesThePlatformsConfigAndStartsPlugsAndChannels() throws Exception {
        // no channel service before init
        assertNull(PritatixSDK.getInstance("Googleplay"));
        startGame();
        assertTrue(PritatixSDK.getInitFlag());
        assertEquals("xiyou", PritatixSDK.getInstance().getPropertiesValue("game"));
        assertEquals("http://127.0.0.1:18080", SdkConfigManager.getInstanse().getLoginUrl());
        // Kochava is configured from the platform's plug config and reports the app's start
        assertEquals("koxiyou-platform", Tracker.getAppGuid());
        assertEquals("Open", Tracker.getEvents().get(0).data.get("name"));
        assertEquals("en", PreferencesUtil.getPreferences(game, "preConfig", "language"));
    }

    @Test
    public void unreachablePlatformOrAnAnswerWithoutConfigFallsBackToTheBuiltInConfig() throws Exception {
        // With the platform stopped, init has only the built-in config, which the tracker's app id
        // shows.
        server.stop();
        startGame();
        assertEquals("koxiyou-builtin", Tracker.getAppGuid());
        // The new server is stored in the field, so the base class's @After stop applies to it.
        server = ExampleHost.startPlatform();
        // the config address answers {"status":"success"}
        setProperty("sdkConfigUrl", "https://cfg.xiyou.example");
        // restartGame clears the SDK singletons, so init runs again and reads the changed
        // property.
        restartGame();
        assertEquals("http://127.0.0.1:18080", SdkConfigManager.getInstanse().getLoginUrl());
    }

    @Test
    public void unusableBuiltInConfigShowsThePackageAbnormalDialog() throws Exception {
        // The property under the game's name is overwritten for this test, and setProperty
        // restores it afterwards.
        setProperty("xiyou", "not a config");
        // The activity is built directly rather than through startGame, which would wait for an
        // init flag that never turns true here.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ExampleHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Package error", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        assertFalse(PritatixSDK.getInitFlag());
    }
}
