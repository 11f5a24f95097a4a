/*
 * Exercises the register and find-password pages, which the SDK opens as an SdkFragmentActivity
 * started for result from the game. openPage builds that activity from the captured intent. top
 * drains the main looper and returns the view of the last fragment. Each test types into fields
 * found by resource name, then checks validation toasts and server state. Registration has two
 * steps: an email page with an agreement checkbox, then a password page. registerPassword walks
 * through the first step.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.cyterix.xiyou.example.ExampleHost.find;
import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.activity.SdkFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Register, find password. */
public class RegisterAndFindPasswordTest extends SdkTestBase {
    /**
     * Built by openPage and read by top and registerPassword, so every test must call openPage
     * first.
     */
    private Activity page;

    /** Opens the SdkFragmentActivity the SDK started. */
    private void openPage() throws Exception {
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so openPage
        // can run only once per SDK request.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities by itself, so the page is built from the
        // intent and taken through its lifecycle with setup.
        page = Robolectric.buildActivity(SdkFragmentActivity.class, intent).setup().get();
        // Idling the main looper lets posted fragment transactions commit before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the fragment on top. */
    private View top() {
        shadowOf(Looper.getMainLooper()).idle();
        // The last fragment in the manager's list is taken as the top one. An empty list throws
        // here, so top must only be called after the page has added a fragment.
        List<Fragment> fragments = page.getFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    /**
     * Types the email, ticks the agreement and submits, then returns the view of the password
     * step, which is now the top fragment.
     */
    private View registerPassword(String email) {
        type(top(), "username", email);
        ((CheckBox) find(top(), "agree_checkbox")).setChecked(true);
        click(top(), "confirm_account_btn");
        return top();
    }

    @Test
    public void registerMakesTheAccountAndShowsTheSuccessPageWithItsCountdown() throws Exception {
        startGame();
        PritatixSDK.getInstance().register(null);
        openPage();
        View confirm = registerPassword("new@example.com");
        type(confirm, "register_password", "secret_1");
        type(confirm, "confirm_password", "secret_1");
        click(confirm, "register_submit_btn");
        waitFor(() -> top().findViewById(find(top(), "success_page").getId()).getVisibility() == View.VISIBLE);
        assertEquals("secret_1", server.getAccount("new@example.com").password);
        // The title sits in the activity's window, outside the fragment, so it is searched for
        // from the decor view.
        assertEquals("Registration complete", ((TextView) find(page.getWindow().getDecorView(), "fragment_title")).getText().toString());
        String count = ((TextView) find(top(), "countdown_widget")).getText().toString();
        // The countdown text must parse as an integer above 50, which shows it has only just
        // started. The text itself is the failure message.
        assertTrue(count, Integer.parseInt(count) > 50);
    }

    @Test
    public void registerChecksAgreementEmailAndPasswords() throws Exception {
        startGame();
        server.addAccount("ann@example.com", "secret1");
        PritatixSDK.getInstance().register(null);
        openPage();
        // Agreement is checked before the email: an existing, well-formed email without the tick
        // still gets the agreement toast.
        type(top(), "username", "ann@example.com");
        click(top(), "confirm_account_btn");
        assertEquals("Please read and agree to the user agreement", toast());
        ((CheckBox) find(top(), "agree_checkbox")).setChecked(true);
        type(top(), "username", "");
        click(top(), "confirm_account_btn");
        assertEquals("Please enter your email", toast());
        // A string without @ fails the format check, not the empty check.
        type(top(), "username", "ann.example.com");
        click(top(), "confirm_account_btn");
        assertEquals("Please enter a valid email", toast());

        View confirm = registerPassword("ann@example.com");
        // Three characters is below the minimum of six stated in the message.
        type(confirm, "register_password", "abc");
        click(confirm, "register_submit_btn");
        assertEquals("The password must be 6 to 32 letters, digits or underscores", toast());
        type(confirm, "register_password", "secret1");
        // The mismatch toast is asserted at once, without waitFor. The duplicate-email toast
        // below, by contrast, has to wait for the server's answer.
        type(confirm, "confirm_password", "secret2");
        click(confirm, "register_submit_btn");
        assertEquals("The passwords do not match", toast());
        type(confirm, "confirm_password", "secret1");
        click(confirm, "register_submit_btn");
        // An already registered email is only known once the server replies, so the toast is
        // polled.
        waitFor(() -> "This email is already registered".equals(toast()));
    }

    @Test
    public void findPasswordSendsTheEmailAndShowsTheCountdown() throws Exception {
        startGame();
        server.addAccount("ann@example.com", "secret1");
        PritatixSDK.getInstance().findPwd(null);
        openPage();
        type(top(), "username", "ann@example.com");
        click(top(), "confirm_account_btn");
        waitFor(() -> find(top(), "success_page").getVisibility() == View.VISIBLE);
        assertEquals("Resend the email (1 min)", ((TextView) find(top(), "resend_text")).getText().toString());
        // The test server records each sent mail as findPwd: followed by the address.
        waitFor(() -> server.sentEmails.contains("findPwd:ann@example.com"));
    }

    @Test
    public void findPasswordChecksTheEmail() throws Exception {
        startGame();
        PritatixSDK.getInstance().findPwd(null);
        openPage();
        // Submitting with the field untouched counts as an empty email.
        click(top(), "confirm_account_btn");
        assertEquals("Please enter your email", toast());
        type(top(), "username", "ann");
        click(top(), "confirm_account_btn");
        assertEquals("Please enter a valid email", toast());
        type(top(), "username", "nobody@example.com");
        click(top(), "confirm_account_btn");
        // An unknown account fails on the server side, so the toast is polled, and the success
        // page must stay GONE.
        waitFor(() -> "Forgot password failed: the account does not exist".equals(toast()));
        assertEquals(View.GONE, find(top(), "success_page").getVisibility());
    }
}
