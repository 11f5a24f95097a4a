/*
 * Tests binding, switching and third-party login from the account center and the home dialog. Each
 * flow opens a page and clicks a channel row. It answers the sign-in activity with a fake account,
 * then polls for the alert, toast or Unity login message that follows. server.bind with channel 1
 * sets up accounts already tied to a Google id. The user names checked show channel 1 as Google
 * and channel 2 as Facebook, through the prefixes ch1_ and ch2_.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.cyterix.xiyou.example.ExampleHost.clickDialogButton;
import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.view.GooglePlayButton;

import org.json.JSONObject;
import org.junit.Test;

/** Bind, switch and third-party login. */
public class ThirdPartyAccountTest extends SdkTestBase {

    /**
     * Opens the account center and clicks a row. Both Bind account and Switch account lead to the
     * dialog named accountConnectDialog, which is returned.
     */
    private View page(String row) throws Exception {
        PritatixSDK.getInstance().accountCenter(null);
        clickRow(dialogView("accountCenter"), row);
        return dialogView("accountConnectDialog");
    }

    /**
     * Depth-first search for the first GooglePlayButton below a view, since that button is found
     * by its type and not by a resource name. It returns null when there is none, and the caller's
     * performClick would then throw.
     */
    private static View findGoogleButton(View view) {
        if (view instanceof GooglePlayButton) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findGoogleButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shared setup: permissions are granted before start, one account is added to the server, and
     * an email login leaves the game logged in as that account.
     */
    private void loggedIn() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
    }

    @Test
    public void bindingGoogleGrowsTheBindList() throws Exception {
        loggedIn();
        clickRow(page("Bind account"), "Google");
        answer(Activity.RESULT_OK, account("g1", "Ann G"));
        waitFor(() -> "Bind this third-party account to the current account?".equals(alertMessage()));
        clickDialogButton("btn_positive");
        waitFor(() -> "Bound successfully".equals(toast()));
        assertEquals("1", PritatixUserManagerLite.getInstance().getLoginUser().getBind());
        // A successful bind adds channel 1 to the server's bind list and sets the user's bind
        // field to 1.
        assertEquals("[1]", server.getAccount("ann@example.com").bind.toString());
        // Both the account center and the connect dialog must be closed after the bind.
        assertTrue(!showing("accountCenter") && !showing("accountConnectDialog"));
    }

    @Test
    public void aBoundChannelIsNotBoundAgain() throws Exception {
        permissionsGranted();
        startGame();
        // Pre-binding channel 1 makes the Google row answer with a toast at once, without starting
        // any sign-in.
        server.bind(server.addAccount("ann@example.com", "secret1"), 1, "g1");
        loginWithAccount("ann@example.com", "secret1");
        clickRow(page("Bind account"), "Google");
        assertEquals("This account is already bound to Googleplay", toast());
    }

    @Test
    public void aChannelAccountBoundElsewhereAnswersSwitch() throws Exception {
        loggedIn();
        // A second account owns Google id g2. Signing in with g2 while logged in as the first
        // account must show the already-bound alert instead of the bind prompt.
        server.bind(server.addAccount("bob@example.com", "secret2"), 1, "g2");
        clickRow(page("Bind account"), "Google");
        answer(Activity.RESULT_OK, account("g2", "Bob G"));
        waitFor(() -> "This third-party account is already bound to another account".equals(alertMessage()));
    }

    @Test
    public void switchingToFacebookLogsInAsThatAccountWithItsNickname() throws Exception {
        loggedIn();
        // Clearing Unity's messages drops the callback left by the earlier email login, so the
        // wait below sees only the switch's own login.
        com.unity3d.player.UnityPlayer.getMessages().clear();
        clickRow(page("Switch account"), "Facebook");
        answer(Activity.RESULT_OK, account("f7", "Ann Facebook"));
        agreePrivacy();
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        // The user name is ch2_ plus the Facebook id, and the nickname is taken from the signed-in
        // account's display name.
        assertEquals("ch2_f7", new JSONObject(unity("OnPlatformLoginCbk")).getString("userName"));
        assertEquals("Ann Facebook", PritatixUserManagerLite.getInstance().getLoginUser().getNickName());
    }

    @Test
    public void theLoginPagesGoogleButtonLogsInWithGoogle() throws Exception {
        permissionsGranted();
        startGame();
        PritatixSDK.getInstance().pritatixLogin(null);
        // The home dialog must contain a GooglePlayButton, or this line throws.
        findGoogleButton(dialogView("homeDialog")).performClick();
        answer(Activity.RESULT_OK, account("g3", "Cat G"));
        agreePrivacy();
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        assertEquals("ch1_g3", new JSONObject(unity("OnPlatformLoginCbk")).getString("userName"));
        assertFalse(showing("homeDialog"));
    }

    @Test
    public void anotherAccountBoundToTheChannelAsksBeforeSwitching() throws Exception {
        permissionsGranted();
        startGame();
        server.bind(server.addAccount("ann@example.com", "secret1"), 1, "g1");
        server.bind(server.addAccount("bob@example.com", "secret2"), 1, "g2");
        loginWithAccount("ann@example.com", "secret1");
        com.unity3d.player.UnityPlayer.getMessages().clear();
        PritatixSDK.getInstance().pritatixLogin(null);
        findGoogleButton(dialogView("homeDialog")).performClick();
        answer(Activity.RESULT_OK, account("g2", "Bob G"));
        waitFor(() -> "This third-party account belongs to another account. Switch to it?".equals(alertMessage()));
        // On this prompt btn_negative is the button that goes ahead: the privacy dialog follows
        // and the login names the other account.
        clickDialogButton("btn_negative");
        agreePrivacy();
        waitFor(() -> unity("OnPlatformLoginCbk") != null);
        // A Google id bound to an email account logs in under that account's user name, not under
        // a ch1_ name.
        assertEquals("bob@example.com", new JSONObject(unity("OnPlatformLoginCbk")).getString("userName"));
    }

    @Test
    public void aCancelledOrFailedSignInIsReported() throws Exception {
        loggedIn();
        clickRow(page("Switch account"), "Facebook");
        // The same cancelled result leads to different toasts per channel: Facebook reports a
        // cancel, Twitter an authorization failure.
        answer(Activity.RESULT_CANCELED, null);
        waitFor(() -> "Login cancelled".equals(toast()));
        clickRow(page("Switch account"), "Twitter");
        answer(Activity.RESULT_CANCELED, null);
        waitFor(() -> "Authorization failed".equals(toast()));
        // Neither failed sign-in may change the logged-in user.
        assertEquals("ann@example.com", PritatixUserManagerLite.getInstance().getLoginUser().getUsername());
    }

    @Test
    public void aGuestWithoutBindingConfirmsBeforeSwitching() throws Exception {
        permissionsGranted();
        startGame();
        loginAsGuest();
        clickRow(page("Switch account"), "Google");
        // A guest with no bound channel is warned before switching, and confirming must start
        // Google's sign-in activity for result.
        assertEquals("Your guest account is not bound. If you switch, you may lose it. Continue?", alertMessage());
        clickDialogButton("btn_positive");
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }
}
