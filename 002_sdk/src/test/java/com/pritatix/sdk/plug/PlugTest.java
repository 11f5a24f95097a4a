/*
 * Tests the help, Facebook social, Google Play games and tool plugs through PritatixSDK and the
 * Unity helper, checking the intents they start and the JSON results they pass to callbacks.
 * Callbacks collect into results. started returns the intent the last call launched, whether
 * started for result or not. answer then replies to the activity started for result, so each
 * answer must follow the call that started it.
 */
package com.pritatix.sdk.plug;

import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.kochava.base.Tracker;
import com.lanriren.stsdkhelper.STSDKHelper;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Help, Facebook social, Google Play games, tool plugs. */
public class PlugTest extends SdkTestBase {
    /**
     * The result strings each callback receives, in call order; the Facebook test compares the
     * whole list at the end.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Drains the main looper so posted starts take place, then prefers an activity started for
     * result and falls back to a plain start. Peeking leaves the for-result entry in place for the
     * later answer call.
     */
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).peekNextStartedActivityForResult() == null ? shadowOf(game).getNextStartedActivity()
                : shadowOf(game).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void helpShowsTheFaqWithTheUsersName() throws Exception {
        permissionsGranted();
        startGame();
        STSDKHelper.Helper("1", "", "");
        Intent faq = shadowOf(game).getNextStartedActivity();
        assertEquals(ELvaChatServiceSdk.ACTION_FAQ, faq.getAction());
        // Before login the FAQ user name ends in guest. After login it ends in the account's sid,
        // which is also passed as userId.
        assertEquals("Pritatix Oversea-Xiyou-guest", faq.getStringExtra("userName"));
        String sid = server.addAccount("ann@example.com", "secret1").sid;
        loginWithAccount("ann@example.com", "secret1");
        PritatixSDK.getInstance().accountCenter(null);
        clickRow(dialogView("accountCenter"), "Help");
        faq = shadowOf(game).getNextStartedActivity();
        assertEquals("Pritatix Oversea-Xiyou-" + sid, faq.getStringExtra("userName"));
        assertEquals(sid, faq.getStringExtra("userId"));
        assertEquals("Xiyou", faq.getStringExtra("name"));
    }

    @Test
    public void facebookSharesRequestsAndInvites() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package named com.facebook.katana makes the app look present. If the game
        // has not been started yet, startGame supplies the package manager.
        shadowOf(game == null ? startGame().getPackageManager() : game.getPackageManager()).installPackage(facebook);
        PritatixSDK.getInstance().share("facebook", "{\"type\":\"link\",\"linkUrl\":\"https://xiyou.example/news\"}", results::add);
        assertEquals("https://xiyou.example/news", started().getStringExtra("contentUrl"));
        // Each reply gives one result. RESULT_OK gives status 1. RESULT_CANCELED gives status 2
        // with Cancel Request. RESULT_FIRST_USER with an error extra gives status 2 with Invite
        // Fail followed by that error.
        answer(Activity.RESULT_OK, null);
        PritatixSDK.getInstance().request("facebook", "Join me", results::add);
        assertEquals("Join me", started().getStringExtra("message"));
        answer(Activity.RESULT_CANCELED, null);
        PritatixSDK.getInstance().invite("facebook", "{\"appLinkUrl\":\"https://xiyou.example/app\",\"previewImageUrl\":\"https://xiyou.example/p.png\"}", results::add);
        assertEquals("https://xiyou.example/app", started().getStringExtra("applinkUrl"));
        answer(Activity.RESULT_FIRST_USER, new Intent().putExtra("error", "no friends"));
        assertEquals("[{\"status\":\"1\"}, {\"status\":\"2\",\"message\":\"Cancel Request\"}, "
                + "{\"status\":\"2\",\"message\":\"Invite Fail: no friends\"}]", results.toString());
    }

    @Test
    public void facebookShareChecksItsDataTypeAndTheApp() throws Exception {
        startGame();
        PritatixSDK.getInstance().share("facebook", "not json", results::add);
        assertEquals("The data format is wrong", toast());
        PritatixSDK.getInstance().share("facebook", "{\"type\":\"link\",\"linkUrl\":\"https://xiyou.example\"}", results::add);
        assertEquals("Facebook is not installed", toast());
        // The app is still missing here, yet the toast is about the type, so the type is checked
        // before the app. None of the three failures calls the callback.
        PritatixSDK.getInstance().share("facebook", "{\"type\":\"gif\"}", results::add);
        assertEquals("Facebook does not support this way of sharing", toast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void gamesCallsSignInFirstThenRunOnce() throws Exception {
        startGame();
        // A score submitted before sign-in starts the sign-in first. Answering it lets the queued
        // call run, and the score then appears in the leaderboard intent's scores bundle.
        PritatixSDK.getInstance().submitScore("googleplay", "board_1", 1200);
        answer(Activity.RESULT_OK, account("g1", "Ann G"));
        PritatixSDK.getInstance().showLeaderboards("googleplay");
        Intent leaderboards = started();
        assertEquals(LeaderboardsClient.ACTION_LEADERBOARDS, leaderboards.getAction());
        assertEquals(1200, leaderboards.getBundleExtra("scores").getLong("board_1"));
        PritatixSDK.getInstance().unlockAchievement("googleplay", "ach_1", 0);
        PritatixSDK.getInstance().unlockAchievement("googleplay", "ach_2", 3);
        PritatixSDK.getInstance().showAchievements("googleplay");
        Intent achievements = started();
        assertEquals(AchievementsClient.ACTION_ACHIEVEMENTS, achievements.getAction());
        // An unlock with 0 shows up as -1 in the bundle, and one with 3 shows up as 3.
        assertEquals(-1, achievements.getBundleExtra("achievements").getInt("ach_1"));
        assertEquals(3, achievements.getBundleExtra("achievements").getInt("ach_2"));

        PritatixSDK.getInstance().share("googleplay", "{\"linkUrl\":\"https://xiyou.example\",\"description\":\"Play\"}", results::add);
        // The Google Play share sends the description as EXTRA_TEXT, and an OK reply gives status
        // 1.
        assertEquals("Play", started().getStringExtra(Intent.EXTRA_TEXT));
        answer(Activity.RESULT_OK, null);
        assertEquals("[{\"status\":\"1\"}]", results.toString());
    }

    @Test
    public void anUnknownToolPlugAnswers10AndAnEmptyPlugListStartsNoPlug() throws Exception {
        // With an empty plugs property no plug is loaded. The Shop start answers 10, the event
        // reaches no tracker, and closing the downloader plug must not fail.
        setProperty("plugs", "");
        startGame();
        List<Object> answers = new ArrayList<>();
        PritatixSDK.getInstance().start("Shop", answers::add, null);
        assertEquals("[10]", answers.toString());
        PritatixSDK.getInstance().eventReport("", "level", "5");
        PritatixSDK.getInstance().close("Googleplaydownloader");
        assertTrue(Tracker.getEvents().isEmpty());
        waitFor(() -> true);
    }
}
