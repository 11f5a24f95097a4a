package com.cyterix.xiyou.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.lanriren.stsdkhelper.STSDKHelper;
import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.PritatixSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * The example host. Android is hosted by Robolectric here: it starts the platform stand-in and
 * GameActivity, then plays the game's Unity scripts and the person at the device: Login(0), grant
 * the permission, answer Google's sign-in with an account, agree to the privacy prompt, Quit().
 * Every UnitySendMessage is printed as it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleHost.class);
        result.getFailures().forEach(failure -> System.out.println("FAILED: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        PlatformServer server = startPlatform();
        try {
            Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            waitFor(() -> PritatixSDK.getInitFlag());

            STSDKHelper.Login(0);
            clickDialogButton("btn_single");
            grantRequestedPermissions(game);

            Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
            Intent account = new Intent().putExtra("id", "104729").putExtra("token", "google-id-token-104729")
                    .putExtra("name", "Ann Player");
            shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, account);

            waitFor(() -> game.getFragmentManager().findFragmentByTag("privacyProtocolDialog") != null);
            DialogFragment privacy = (DialogFragment) game.getFragmentManager().findFragmentByTag("privacyProtocolDialog");
            privacy.getView().findViewById(id("btn_left")).performClick();
            waitFor(() -> sent("OnPlatformLoginCbk"));

            STSDKHelper.Quit();
            waitFor(() -> sent("OnQuit"));
        } finally {
            server.stop();
        }
    }

    /** Starts the platform stand-in at the port of sdkConfigUrl in sdkConfig.properties. */
    public static PlatformServer startPlatform() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sdkConfig.properties")) {
            properties.load(in);
        }
        return new PlatformServer(new URL(properties.getProperty("sdkConfigUrl")).getPort());
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the dialog on top, as the person does. */
    public static void clickDialogButton(String idName) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id(idName)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The person allows the permissions the SDK asked the system for. */
    public static void grantRequestedPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean sent(String method) {
        for (String[] message : UnityPlayer.getMessages()) {
            if (message[1].equals(method)) {
                return true;
            }
        }
        return false;
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    public static View find(View root, String name) {
        return root.findViewById(id(name));
    }
}
