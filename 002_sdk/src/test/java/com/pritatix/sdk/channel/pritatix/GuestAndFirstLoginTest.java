/*
 * Runs the first-login and guest-login flows under Robolectric through the SdkTestBase helpers,
 * then checks what the SDK sends to Unity, what the test server stores and what lands on disk.
 * Each test starts the game and dismisses the startup dialog with btn_single. It grants the
 * permissions the game asked for, answers any pending sign-in and agrees to the privacy dialog,
 * and only then waits for the OnPlatformLoginCbk message. The steps follow the order in which the
 * dialogs appear.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.cyterix.xiyou.example.ExampleHost.clickDialogButton;
import static com.cyterix.xiyou.example.ExampleHost.grantRequestedPermissions;
import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanriren.stsdkhelper.STSDKHelper;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.util.FileUtil;

import org.json.JSONObject;
import org.junit.Test;

/** First login on 310001 (Google sign-in), guest login. */
public class GuestAndFirstLoginTest extends SdkTestBase {

    @Test
    public void firstLoginAsksPermissionThenSignsInWithGoogle() throws Exception {
        startGame();
        // No login page is clicked before the sign-in result is answered, so this helper entry
        // point is expected to start the Google sign-in itself.
        STSDKHelper.Login(0);
        clickDialogButton("btn_single");
        grantRequestedPermissions(game);
        answer(Activity.RESULT_OK, account("104729", "Ann Player"));
        click(dialogView("privacyProtocolDialog"), "privacy_text");
        // Tapping the privacy link must start an activity whose url extra is the policy page
        // bundled in the app's assets.
        assertEquals("file:///android_asset/html/privacyPolicy.html",
                org.robolectric.Shadows.shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        agreePrivacy();
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        JSONObject result = new JSONObject(unity("OnPlatformLoginCbk"));
        assertEquals("1", result.getString("status"));
        // The user name is ch1_ plus the Google account id, so id 104729 gives ch1_104729. The
        // bind value 1 is the same value the bind tests use for Google.
        assertEquals("ch1_104729", result.getString("userName"));
        assertEquals("1", result.getString("bind"));
        assertNotNull(server.getAccount("ch1_104729"));
    }

    @Test
    public void guestLoginCreatesAGuestKeptInBothFilesAndReusedNextTime() throws Exception {
        startGame();
        PritatixSDK.getInstance().pritatixLogin(null);
        click(dialogView("homeDialog"), "guest_login");
        clickDialogButton("btn_single");
        grantRequestedPermissions(game);
        agreePrivacy();
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        JSONObject result = new JSONObject(unity("OnPlatformLoginCbk"));
        assertEquals("1", result.getString("isGuest"));
        String guest = result.getString("userName");
        assertTrue(server.getAccount(guest).guest);
        // The guest must be stored twice: once in the app's files directory and once through
        // loadPritatixData.
        assertNotNull(FileUtil.loadData(PritatixSDK.getEnv("FilesDir"), ".pritatix.data"));
        assertNotNull(FileUtil.loadPritatixData("data-xiyou.txt"));

        // After a restart, fastRegister logs straight back in without any dialog, and it must
        // reuse the stored guest rather than create a new one.
        restartGame();
        PritatixSDK.getInstance().fastRegister(null);
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        assertEquals(guest, new JSONObject(unity("OnPlatformLoginCbk")).getString("userName"));
    }
}
