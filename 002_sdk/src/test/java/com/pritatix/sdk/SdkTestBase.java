package com.pritatix.sdk;

import static com.cyterix.xiyou.example.ExampleHost.find;
import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyterix.xiyou.example.ExampleHost;
import com.cyterix.xiyou.example.GameActivity;
import com.lanriren.stsdkhelper.STSDKHelper;
import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.ProgressUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Runs the SDK as the game does: the platform stand-in, then GameActivity (the Unity host) handing
 * itself to STSDKHelper. The SDK's static state, and the stand-ins', is cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PlatformServer server;
    protected Activity game;
    protected org.robolectric.android.controller.ActivityController<GameActivity> controller;

    @Before
    public void startPlatform() throws Exception {
        resetSdk();
        setStatic(com.google.android.gms.auth.api.signin.GoogleSignIn.class, "sLastAccount", null);
        com.facebook.Profile.setCurrentProfile(null);
        com.kochava.base.Tracker.getEvents().clear();
        UnityPlayer.getMessages().clear();
        FixedUrls.install();
        // the device's storage has room
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        server = ExampleHost.startPlatform();
    }

    @After
    public void stopPlatform() throws Exception {
        server.stop();
        for (java.util.Map.Entry<String, String> entry : changedProperties.entrySet()) {
            properties().setProperty(entry.getKey(), entry.getValue());
        }
    }

    private final java.util.Map<String, String> changedProperties = new java.util.HashMap<>();

    private static java.util.Properties properties() throws Exception {
        com.pritatix.sdk.util.PropertiesUtil.defaultProperties(RuntimeEnvironment.getApplication());
        Field field = com.pritatix.sdk.util.PropertiesUtil.class.getDeclaredField("properties");
        field.setAccessible(true);
        return (java.util.Properties) field.get(null);
    }

    /** The packaged properties hold another value for this test. */
    protected void setProperty(String key, String value) throws Exception {
        changedProperties.put(key, properties().getProperty(key));
        properties().setProperty(key, value);
    }

    /** A new process: the SDK's singletons start empty, files and preferences stay. */
    private static void resetSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{PritatixSDK.class, SdkConfigManager.class, PlugManager.class,
                PritatixUserManagerLite.class, ProgressUtil.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        setStatic(PritatixSDK.class, "initFlag", false);
        for (String name : new String[]{"mActivity", "g_PurchaseData", "arrayPurchaseList"}) {
            setStatic(STSDKHelper.class, name, null);
        }
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the game's activity and waits until the SDK's init has finished. */
    protected Activity startGame() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        waitFor(PritatixSDK::getInitFlag);
        return game;
    }

    /** The game is started again later, as a new process. */
    protected Activity restartGame() throws Exception {
        resetSdk();
        UnityPlayer.getMessages().clear();
        return startGame();
    }

    /** The person has allowed the SDK's permissions before. */
    protected static void permissionsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The view of the SDK dialog shown under the tag, once it is there. */
    protected View dialogView(String tag) throws Exception {
        waitFor(() -> {
            Fragment fragment = game.getFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return game.getFragmentManager().findFragmentByTag(tag).getView();
    }

    protected boolean showing(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = game.getFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded();
    }

    protected static void click(View root, String idName) {
        find(root, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View root, String idName, String text) {
        ((EditText) find(root, idName)).setText(text);
    }

    /** The screen the SDK started last for a result answers with resultCode and data. */
    protected void answer(int resultCode, Intent data) throws Exception {
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A provider's account in the extras its sign-in screen answers with. */
    protected static Intent account(String id, String name) {
        return new Intent().putExtra("id", id).putExtra("token", "token-" + id).putExtra("name", name);
    }

    protected void agreePrivacy() throws Exception {
        click(dialogView("privacyProtocolDialog"), "btn_left");
    }

    /** Logs in on the SDK's login page with email and password, agreeing to the privacy prompt. */
    protected JSONObject loginWithAccount(String email, String password) throws Exception {
        UnityPlayer.getMessages().clear();
        PritatixSDK.getInstance().pritatixLogin(null);
        click(dialogView("homeDialog"), "login");
        View login = dialogView("loginDialog");
        type(login, "username", email);
        type(login, "password", password);
        click(login, "login_submit_text");
        waitFor(() -> unity("OnPlatformLoginCbk") != null || showing("privacyProtocolDialog"));
        if (showing("privacyProtocolDialog")) {
            agreePrivacy();
        }
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        return new JSONObject(unity("OnPlatformLoginCbk"));
    }

    /** Clicks the row of an SDK list (account center, bind, switch) that shows the text. */
    protected static void clickRow(View dialog, String text) {
        android.view.ViewGroup panel = (android.view.ViewGroup) find(dialog, "item_panel");
        for (int i = 0; i < panel.getChildCount(); i++) {
            View row = panel.getChildAt(i);
            if (((com.pritatix.sdk.view.PresentListAdapter.ViewHolder) row.getTag()).textView.getText().toString().equals(text)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts of the rows of an SDK list. */
    protected static java.util.List<String> rows(View dialog) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        android.view.ViewGroup panel = (android.view.ViewGroup) find(dialog, "item_panel");
        for (int i = 0; i < panel.getChildCount(); i++) {
            rows.add(((com.pritatix.sdk.view.PresentListAdapter.ViewHolder) panel.getChildAt(i).getTag()).textView.getText().toString());
        }
        return rows;
    }

    /** The message of the SDK alert shown last, null when the dialog shown last is another. */
    protected static String alertMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : find(dialog.getWindow().getDecorView(), "alertdialog_message");
        return message == null ? null : ((android.widget.TextView) message).getText().toString();
    }

    /** A quick (guest) login with the permissions granted before, agreeing to the privacy prompt. */
    protected JSONObject loginAsGuest() throws Exception {
        UnityPlayer.getMessages().clear();
        PritatixSDK.getInstance().fastRegister(null);
        agreePrivacy();
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        return new JSONObject(unity("OnPlatformLoginCbk"));
    }

    /** The last message Unity received for the method, or null. */
    protected static String unity(String method) {
        String last = null;
        for (String[] message : UnityPlayer.getMessages()) {
            if (message[1].equals(method)) {
                last = message[2];
            }
        }
        return last;
    }

    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
