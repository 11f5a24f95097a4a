/*
 * Covers the platform account login from the home and login dialogs, silent auto login, the saved
 * account list, logout and quit, checked through Unity messages, toasts and dialog views. Most
 * tests grant permissions, start the game and add accounts to the fake platform server before
 * logging in. A saved user is reused after restartGame. Replacing the server with a fresh one
 * makes that user unknown. The saved account popup reads and changes PritatixUserManagerLite's
 * history list.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.cyterix.xiyou.example.ExampleHost.clickDialogButton;
import static com.cyterix.xiyou.example.ExampleHost.find;
import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriren.stsdkhelper.STSDKHelper;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account login, auto login, saved accounts, logout, quit. */
public class AccountLoginTest extends SdkTestBase {

    @Test
    public void accountLoginOnTheLoginPageReportsStatus1AndWelcomes() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        // The result reports status "1", the user name, and the platform sid as userId.
        JSONObject result = loginWithAccount("ann@example.com", "secret1");
        assertEquals("1", result.getString("status"));
        assertEquals("ann@example.com", result.getString("userName"));
        assertEquals(server.getAccount("ann@example.com").sid, result.getString("userId"));
        TextView welcome = (TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "welcome_text");
        assertEquals("Welcome, ann@example.com", welcome.getText().toString());
        // After the welcome, the login dialog is no longer showing.
        assertFalse(showing("loginDialog"));
    }

    @Test
    public void emptyFieldsAreAskedFor() throws Exception {
        permissionsGranted();
        startGame();
        PritatixSDK.getInstance().pritatixLogin(null);
        click(dialogView("homeDialog"), "login");
        View login = dialogView("loginDialog");
        // The account field is checked first, then the password field, each with its own toast.
        click(login, "login_submit_text");
        assertEquals("Please enter your account", toast());
        type(login, "username", "ann@example.com");
        click(login, "login_submit_text");
        assertEquals("Please enter your password", toast());
    }

    @Test
    public void wrongPasswordShowsTheErrorCodeTextAndFailsTheLogin() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        PritatixSDK.getInstance().pritatixLogin(null);
        click(dialogView("homeDialog"), "login");
        View login = dialogView("loginDialog");
        type(login, "username", "ann@example.com");
        type(login, "password", "wrong1");
        click(login, "login_submit_text");
        waitFor(() -> unity("OnPlatformLoginFailedCbk") != null);
        JSONObject result = new JSONObject(unity("OnPlatformLoginFailedCbk"));
        assertEquals("2", result.getString("status"));
        // The Unity failure memo and the toast both carry the server's error text with its code in
        // brackets.
        assertEquals("Login failed: wrong password(error 10002)", result.getString("memo"));
        assertEquals("Login failed: wrong password(error 10002)", toast());
    }

    @Test
    public void savedUserLogsInSilentlyNextTime() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
        restartGame();
        // With a saved user, Login(0) signs in without showing the home or privacy dialogs.
        STSDKHelper.Login(0);
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        assertEquals("ann@example.com", new JSONObject(unity("OnPlatformLoginCbk")).getString("userName"));
        assertFalse(showing("homeDialog"));
        assertFalse(showing("privacyProtocolDialog"));
    }

    @Test
    public void savedUserThePlatformNoLongerKnowsIsOfferedAGuestLogin() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
        server.stop();
        // The fresh server has no accounts, so the saved user is unknown. Auto login fails and a
        // guest login is offered instead.
        server = com.cyterix.xiyou.example.ExampleHost.startPlatform();
        restartGame();
        STSDKHelper.Login(0);
        waitFor(() -> unity("OnPlatformLoginFailedCbk") != null);
        TextView message = (TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "alertdialog_message");
        assertEquals("Automatic login failed. Log in as a guest?", message.getText().toString());
    }

    @Test
    public void savedAccountsAreListedPickedAndDeleted() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        server.addAccount("bob@example.com", "secret2");
        loginWithAccount("ann@example.com", "secret1");
        PritatixSDK.getInstance().logout(null);
        loginWithAccount("bob@example.com", "secret2");
        PritatixSDK.getInstance().pritatixLogin(null);
        click(dialogView("homeDialog"), "login");
        View login = dialogView("loginDialog");
        click(login, "push");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) find(popup.getContentView(), "listView1");
        assertEquals(2, list.getAdapter().getCount());
        // The most recent login, bob, is listed first.
        assertEquals("bob@example.com", list.getAdapter().getItem(0));
        // Picking row 1 fills in ann's saved user name and password.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("ann@example.com", ((EditText) find(login, "username")).getText().toString());
        assertEquals("secret1", ((EditText) find(login, "password")).getText().toString());

        click(login, "push");
        // Deletes row 0, bob, once confirmed with btn_positive. Both the popup list and the stored
        // history drop to ann only.
        find(list.getAdapter().getView(0, null, list), "delete_btn").performClick();
        clickDialogButton("btn_positive");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, PritatixUserManagerLite.getInstance().getUserHistoryList(game).size());
        assertEquals("ann@example.com", PritatixUserManagerLite.getInstance().getUserHistoryList(game).get(0));
    }

    @Test
    public void logoutSignsOutAndClearsTheSavedUser() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
        PritatixSDK.getInstance().logout(null);
        waitFor(() -> unity("OnLoginOutCbk") != null);
        assertEquals("1", new JSONObject(unity("OnLoginOutCbk")).getString("status"));
        // Logout clears both the in-memory login user and the saved AUTO_USER preference.
        assertNull(PritatixUserManagerLite.getInstance().getLoginUser());
        assertNull(PreferencesUtil.getPreferences(game, "pritatix", "AUTO_USER"));
    }

    @Test
    public void quitReportsStatus3() throws Exception {
        startGame();
        STSDKHelper.Quit();
        waitFor(() -> unity("OnQuit") != null);
        // Quit reports status "3" with a non-empty memo. Only the memo's length is checked.
        assertEquals("3", new JSONObject(unity("OnQuit")).getString("status"));
        assertTrue(new JSONObject(unity("OnQuit")).getString("memo").length() > 0);
    }
}
