package com.pritatix.sdk;

import static com.cyterix.xiyou.example.ExampleHost.clickDialogButton;
import static com.cyterix.xiyou.example.ExampleHost.find;
import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyterix.xiyou.example.ExampleHost;
import com.cyterix.xiyou.example.GameActivity;
import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.ProgressUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Runs the SDK as the game does: the platform stand-in, then GameActivity (the Unity host) handing
 * itself to STSDKHelper. Static state of the SDK and the stand-ins is cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PlatformServer server;
    protected Activity game;

    @Before
    public void startPlatform() throws Exception {
        for (Class<?> c : new Class<?>[]{PritatixSDK.class, SdkConfigManager.class, PlugManager.class,
                PritatixUserManagerLite.class, ProgressUtil.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !java.lang.reflect.Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        setStatic(PritatixSDK.class, "initFlag", false);
        for (String name : new String[]{"mActivity", "g_PurchaseData", "arrayPurchaseList"}) {
            setStatic(com.lanriren.stsdkhelper.STSDKHelper.class, name, null);
        }
        setStatic(com.google.android.gms.auth.api.signin.GoogleSignIn.class, "sLastAccount", null);
        com.facebook.Profile.setCurrentProfile(null);
        com.kochava.base.Tracker.getEvents().clear();
        UnityPlayer.getMessages().clear();
        server = ExampleHost.startPlatform();
    }

    @After
    public void stopPlatform() {
        server.stop();
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the game's activity and waits until the SDK's init has finished. */
    protected Activity startGame() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(PritatixSDK::getInitFlag);
        return game;
    }

    /** The person has allowed the SDK's permissions before. */
    protected static void permissionsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected View dialogView(String tag) throws Exception {
        waitFor(() -> game.getFragmentManager().findFragmentByTag(tag) != null
                && game.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return game.getFragmentManager().findFragmentByTag(tag).getView();
    }

    protected boolean showing(String tag) {
        Fragment fragment = game.getFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DialogFragment && fragment.isAdded() && !fragment.isRemoving();
    }

    protected void click(View root, String idName) {
        find(root, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View root, String idName, String text) {
        ((EditText) find(root, idName)).setText(text);
    }

    /** The next screen the SDK started for a result answers with resultCode and data. */
    protected void answer(int resultCode, Intent data) throws Exception {
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent account(String id, String name) {
        return new Intent().putExtra("id", id).putExtra("token", "token-" + id).putExtra("name", name);
    }

    protected void agreePrivacy() throws Exception {
        click(dialogView("privacyProtocolDialog"), "btn_left");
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

    protected static void confirmDialog(String buttonId) throws Exception {
        clickDialogButton(buttonId);
    }
}
