/*
 * Drives the SDK host side through a started game: its web page activity, device information,
 * activity lifecycle forwarding, the permission dialogs and the saved language. Each test calls
 * startGame first and then acts through the public SDK entry points, PritatixSDK and STSDKHelper.
 * When the SDK launches SdkActivity for a result, openSdkActivity rebuilds that activity from the
 * recorded intent so the test can inspect its WebView and views. The private Googleplay channel
 * and its API client are reached by reflection, so the lifecycle test can see whether the client
 * connects and disconnects as the game activity moves through its states.
 */
package com.pritatix.sdk.activity;

import static com.cyterix.xiyou.example.ExampleHost.clickDialogButton;
import static com.cyterix.xiyou.example.ExampleHost.find;
import static com.cyterix.xiyou.example.ExampleHost.grantRequestedPermissions;
import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanriren.stsdkhelper.STSDKHelper;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.js.RoleInfoObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Web view, device info, lifecycle, permissions, language. */
public class HostTest extends SdkTestBase {

    /**
     * Takes the next intent that the game started for a result and builds a set-up SdkActivity
     * from it. It must follow a call that launched the page; otherwise there is no recorded start
     * and dereferencing it fails. Reading the entry removes it, so each launch can be opened only
     * once.
     */
    private ActivityController<SdkActivity> openSdkActivity() {
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SdkActivity.class, intent).setup();
    }

    @Test
    public void showWebViewOpensTheCustomPageWithTheRoleBridge() throws Exception {
        startGame();
        // The JSON keys map onto the bridge getters checked below; note that userId comes back
        // through getSid.
        PritatixSDK.getInstance().showWebView("{\"url\":\"https://xiyou.example/event\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"zoneId\":\"z9\",\"userId\":\"10000001\"}");
        SdkActivity page = openSdkActivity().get();
        WebView webView = page.getWebView();
        assertEquals("https://xiyou.example/event", shadowOf(webView).getLastLoadedUrl());
        // The page registers its JavaScript bridge under the name jsObject, and for a custom page
        // it is a RoleInfoObject carrying the role fields.
        RoleInfoObject bridge = (RoleInfoObject) shadowOf(webView).getJavascriptInterface("jsObject");
        assertEquals("r1", bridge.getRoleId());
        assertEquals("Hero", bridge.getRoleName());
        assertEquals("z9", bridge.getZoneId());
        assertEquals("10000001", bridge.getSid());
        // The close image finishes the activity rather than just hiding the page.
        find(page.getWindow().getDecorView(), "custom_web_close_img").performClick();
        assertTrue(page.isFinishing());

        // A blank string of only whitespace counts as empty and gives a toast instead of opening a
        // page.
        PritatixSDK.getInstance().showWebView(" ");
        assertEquals("The parameter is empty", toast());
    }

    @Test
    public void theProtocolPageOpensFromAssetsAndItsErrorPageReloads() throws Exception {
        startGame();
        PritatixSDK.getInstance().protocol(null);
        SdkActivity page = openSdkActivity().get();
        WebView webView = page.getWebView();
        assertEquals("file:///android_asset/html/protocol.html", shadowOf(webView).getLastLoadedUrl());
        // Simulates a network error through the older onReceivedError form, which takes the error
        // code, a description and the failing URL; the client swaps in the asset error page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://xiyou.example/down");
        assertEquals("file:///android_asset/html/error.html", shadowOf(webView).getLastLoadedUrl());
        ((BaseObject) shadowOf(webView).getJavascriptInterface("jsObject")).reload();
        // The bridge's reload goes back to the URL that failed, not to the error page. The load is
        // polled with waitFor rather than checked straight away.
        waitFor(() -> "https://xiyou.example/down".equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void deviceInfoHasTheDeviceFacts() throws Exception {
        startGame();
        // ANDROID_ID must be set before GetMAC runs, because the value is read when that call
        // builds its answer.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Despite its name, GetMAC returns a JSON object of device facts. Only androidId and oaid
        // are checked by value; mac, imei and serialno are only checked to be present.
        JSONObject info = new JSONObject(STSDKHelper.GetMAC());
        assertEquals("a1b2c3", info.getString("androidId"));
        assertEquals("", info.getString("oaid"));
        assertTrue(info.has("mac") && info.has("imei") && info.has("serialno"));
    }

    @Test
    public void lifecycleReachesPlugsAndChannels() throws Exception {
        startGame();
        List<String> calls = new ArrayList<>();
        // Records each lifecycle callback the PlugManager forwards. onNewIntent returns false.
        PlugManager.getInstance().registerActivityActionListener(new PlugManager.IActivityActionListener() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode);
            }

            public boolean onNewIntent(Intent intent) {
                calls.add("newIntent");
                return false;
            }

            public void onStart() {
                calls.add("start");
            }

            public void onResume() {
                calls.add("resume");
            }

            public void onPause() {
                calls.add("pause");
            }

            public void onStop() {
                calls.add("stop");
            }

            public void onDestroy() {
                calls.add("destroy");
            }
        });
        // Fetches the registered Googleplay channel so the state of its API client can be read.
        Object googleplay = channel("Googleplay");
        // Pausing and stopping the game activity leaves the channel's API client disconnected;
        // starting and resuming it connects the client again.
        controller.pause().stop();
        assertFalse(connected(googleplay));
        controller.start().resume().newIntent(new Intent("open"));
        assertTrue(connected(googleplay));
        // Request code 7 goes out with startActivityForResult, and the result comes back through
        // the game activity to the listener as "result 7".
        game.startActivityForResult(new Intent("pick"), 7);
        shadowOf(game).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // containsAll checks only which calls happened, not their order or how many times each
        // ran. The list is used as the failure message.
        assertTrue(calls.toString(), calls.containsAll(java.util.Arrays.asList("pause", "stop", "start", "resume", "newIntent", "result 7", "destroy")));
    }

    /**
     * Reads the private mChannelMap of the channel service, which comes from
     * PritatixSDK.getInstance("channel"). It returns null when no channel has that name, and
     * connected would then throw.
     */
    private static Object channel(String name) throws Exception {
        java.lang.reflect.Field map = com.pritatix.sdk.channel.ChannelService.class.getDeclaredField("mChannelMap");
        map.setAccessible(true);
        return ((java.util.Map<?, ?>) map.get(PritatixSDK.getInstance("channel"))).get(name);
    }

    /**
     * Reads the channel's private GoogleApiClient and reports isConnected. It assumes the field
     * exists on the object passed in.
     */
    private static boolean connected(Object googleplay) throws Exception {
        java.lang.reflect.Field client = googleplay.getClass().getDeclaredField("mGoogleApiClient");
        client.setAccessible(true);
        return ((com.google.android.gms.common.api.GoogleApiClient) client.get(googleplay)).isConnected();
    }

    @Test
    public void theRemindDialogListsThePermissionsWithIcons() throws Exception {
        startGame();
        List<Integer> granted = new ArrayList<>();
        // The reminder dialog opens before the system request is made. The callback receives the
        // request code once the permissions are granted.
        PermissionUtil.requestPermission(game, 260, "why", granted::add, 1);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GridView grid = (GridView) find(dialog, "grid_view");
        // Rows are built straight from the grid's adapter: row 0 is "Device information" and row 1
        // is "Storage", and the storage row has an icon drawable.
        assertEquals("Device information", ((TextView) find(grid.getAdapter().getView(0, null, grid), "item_name")).getText().toString());
        assertEquals("Storage", ((TextView) find(grid.getAdapter().getView(1, null, grid), "item_name")).getText().toString());
        assertNotNull(((android.widget.ImageView) find(grid.getAdapter().getView(1, null, grid), "item_icon")).getDrawable());
        // Pressing btn_next makes the real request; granting it then delivers 260 to the callback,
        // exactly once.
        clickDialogButton("btn_next");
        grantRequestedPermissions(game);
        assertEquals("[260]", granted.toString());
    }

    @Test
    public void aDeniedPermissionShowsTheRationaleOrTheSettingsReminder() throws Exception {
        startGame();
        // Login first shows a permission notice, and btn_single sends the system request whose
        // permissions are reused below.
        STSDKHelper.Login(0);
        clickDialogButton("btn_single");
        String[] permissions = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // Has two entries, so it assumes the login asked for exactly two permissions, read phone
        // state and write external storage.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Both denied while both still allow a rationale, so the plain rationale appears, and its
        // button asks again with 260.
        game.onRequestPermissionsResult(260, permissions, denied);
        assertEquals("The game needs these permissions to save your account on this device.", alertMessage());
        clickDialogButton("btn_single");
        assertEquals(260, shadowOf(game).getLastRequestedPermission().requestCode);

        // the phone permission granted, storage denied for the first time: asked again
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        int[] phoneGranted = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            phoneGranted[i] = Manifest.permission.READ_PHONE_STATE.equals(permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Phone is granted and storage is denied with a rationale still allowed, so the plain
        // rationale appears again.
        game.onRequestPermissionsResult(260, permissions, phoneGranted);
        assertEquals("The game needs these permissions to save your account on this device.", alertMessage());
        clickDialogButton("btn_single");

        // Now the phone permission is denied with no rationale allowed, so the message adds the
        // Settings sentence. Its button shows a toast and opens the app details settings for
        // result with code 100.
        game.onRequestPermissionsResult(260, permissions, denied);
        assertEquals("The game needs these permissions to save your account on this device. "
                + "Please allow the permissions for Xiyou in Settings.", alertMessage());
        clickDialogButton("btn_single");
        assertEquals("Please allow the permissions in Settings", toast());
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(100, settings.requestCode);
    }

    @Test
    public void sdkActivityReappliesTheSavedLanguageOnAConfigurationChange() throws Exception {
        startGame();
        // The saved preConfig language decides the page locale, not the device locale.
        PreferencesUtil.savePreferences(game, "preConfig", "language", "zh");
        PritatixSDK.getInstance().showWebView("{\"url\":\"https://xiyou.example\"}");
        ActivityController<SdkActivity> pageController = openSdkActivity();
        // the device's language changes to French, turned to landscape
        Configuration french = new Configuration(pageController.get().getResources().getConfiguration());
        french.setLocale(java.util.Locale.FRANCE);
        french.orientation = Configuration.ORIENTATION_LANDSCAPE;
        pageController.configurationChange(french);
        SdkActivity page = pageController.get();
        // After the change the locale is forced back to the saved "zh" instead of French.
        assertEquals("zh", page.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // In landscape the page hides its title bar.
        assertEquals(View.GONE, find(page.getWindow().getDecorView(), "custom_web_title_bar").getVisibility());
    }
}
