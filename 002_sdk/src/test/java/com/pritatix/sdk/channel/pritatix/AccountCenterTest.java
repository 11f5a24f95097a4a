/*
 * Checks the account center dialog and its "Create new account" flow. After a login,
 * ShowUserCenter or accountCenter opens the accountCenter dialog, whose name, ID text and row
 * labels depend on the user. A guest gets no create row, and with nobody logged in only a toast
 * appears. The create flow goes from the center row through a confirm button and the privacy
 * agreement to a fresh guest login reported to Unity.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.cyterix.xiyou.example.ExampleHost.clickDialogButton;
import static com.cyterix.xiyou.example.ExampleHost.find;
import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.lanriren.stsdkhelper.STSDKHelper;
import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/** Account center, create account. */
public class AccountCenterTest extends SdkTestBase {

    @Test
    public void accountCenterShowsTheUserAndItsRows() throws Exception {
        permissionsGranted();
        startGame();
        PlatformServer.Account ann = server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
        STSDKHelper.ShowUserCenter();
        View center = dialogView("accountCenter");
        assertEquals("ann@example.com", ((TextView) find(center, "username_text")).getText().toString());
        // The ID line is "ID: " followed by the platform account's sid.
        assertEquals("ID: " + ann.sid, ((TextView) find(center, "userid_text")).getText().toString());
        assertEquals(Arrays.asList("Create new account", "Bind account", "Switch account", "Help", "Privacy"), rows(center));
        click(center, "close_btn");
        // Closing removes the fragment registered under the accountCenter tag.
        assertNull(game.getFragmentManager().findFragmentByTag("accountCenter"));
    }

    @Test
    public void nobodyLoggedInIsAskedToLogIn() throws Exception {
        startGame();
        STSDKHelper.ShowUserCenter();
        assertEquals("Please log in first", toast());
        // No dialog is added when nobody is logged in.
        assertNull(game.getFragmentManager().findFragmentByTag("accountCenter"));
    }

    @Test
    public void aGuestHasNoCreateRow() throws Exception {
        permissionsGranted();
        startGame();
        loginAsGuest();
        PritatixSDK.getInstance().accountCenter(null);
        View center = dialogView("accountCenter");
        assertEquals("Guest", ((TextView) find(center, "username_text")).getText().toString());
        assertEquals(Arrays.asList("Bind account", "Switch account", "Help", "Privacy"), rows(center));
    }

    @Test
    public void createAccountClearsTheStoredGuestAndMakesANewOne() throws Exception {
        permissionsGranted();
        startGame();
        // Stores the first guest's name so the new guest can be shown to differ from it.
        String oldGuest = loginAsGuest().getString("userName");
        PritatixSDK.getInstance().logout(null);
        server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
        PritatixSDK.getInstance().accountCenter(null);
        clickRow(dialogView("accountCenter"), "Create new account");
        // Clears earlier Unity messages so the earlier account login cannot satisfy the wait for
        // OnPlatformLoginCbk below.
        com.unity3d.player.UnityPlayer.getMessages().clear();
        // btn_negative continues the create flow, which then needs the privacy agreement.
        clickDialogButton("btn_negative");
        agreePrivacy();
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        JSONObject result = new JSONObject(unity("OnPlatformLoginCbk"));
        assertEquals("1", result.getString("isGuest"));
        assertNotEquals(oldGuest, result.getString("userName"));
        // The new guest replaces the stored guest name.
        assertEquals(result.getString("userName"), PritatixUserManagerLite.getInstance().getGuestUserName());
    }
}
