/*
 * Tests the activation report sent when the game starts, how events reach the monitor plugs, the
 * role reports, and the Kochava events and login listeners that follow a login. FixedUrls records
 * the bodies posted to each URL and can be loaded with canned answers. The activation state is a
 * number kept in shared preferences: it reaches 2 once sending is over, whether accepted or given
 * up, and the tests set 1 to stand for a send begun earlier. Each body is params= followed by JSON
 * whose sign is an MD5 over a name, a key and createDate.
 */
package com.pritatix.sdk.plug;

import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kochava.base.Tracker;
import com.lanriren.stsdkhelper.STSDKHelper;
import com.pritatix.sdk.FixedUrls;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Activation report, event and data reports, Kochava. */
public class ReportTest extends SdkTestBase {
    /**
     * End of the activation endpoint's URL, which postsTo uses to select that endpoint's bodies.
     */
    private static final String ACTIVATE = "addMgActivateLog.action";

    /**
     * Reads the activation state, with 0 when nothing has been stored.
     */
    private int activateFlag() {
        return (int) SharedPreferencesUtil.get(game, "activate_report_file", "activate_reported_type", 0);
    }

    /**
     * Fails, with the body as the message, unless the body starts with params=, then parses the
     * JSON that follows.
     */
    private static JSONObject params(String body) throws Exception {
        assertTrue(body, body.startsWith("params="));
        return new JSONObject(body.substring("params=".length()));
    }

    @Test
    public void activationIsReportedOnceSigned() throws Exception {
        startGame();
        waitFor(() -> activateFlag() == 2);
        JSONObject report = params(FixedUrls.postsTo(ACTIVATE).get(0));
        assertEquals("xiyou", report.getString("gameCode"));
        assertEquals("310001", report.getString("channel"));
        assertEquals("310001", report.getString("media"));
        // The sign is the MD5 of the game code, the log monitor key and the report's own
        // createDate, so it is recomputed from the body.
        assertEquals(MD5Util.getMD5("xiyou" + LogMonitor.LOG_MONITOR_KEY + report.getString("createDate")), report.getString("sign"));
        // A restart after state 2 must not post again. The fixed 300 ms sleep gives a second send
        // time to show up.
        restartGame();
        Thread.sleep(300);
        assertEquals(1, FixedUrls.postsTo(ACTIVATE).size());
    }

    @Test
    public void aRefusedActivationIsSentAgainThenGivenUp() throws Exception {
        // Five refusals are queued, but only four posts are made before the SDK gives up, and the
        // state still becomes 2.
        for (int i = 0; i < 5; i++) {
            FixedUrls.answers.add("{\"status\":\"fail\",\"message\":\"refused\"}");
        }
        startGame();
        waitFor(() -> activateFlag() == 2);
        assertEquals(4, FixedUrls.postsTo(ACTIVATE).size());
    }

    @Test
    public void anActivationStartedBeforeIsNotSentAgain() throws Exception {
        startGame();
        waitFor(() -> activateFlag() == 2);
        // Forcing state 1 makes the next start see an activation already under way; it must
        // neither post nor change the state.
        SharedPreferencesUtil.put(game, "activate_report_file", "activate_reported_type", 1);
        restartGame();
        Thread.sleep(300);
        assertEquals(1, FixedUrls.postsTo(ACTIVATE).size());
        assertEquals(1, activateFlag());
    }

    @Test
    public void anActivationWithNoAnswerEndsItsThreadWithoutAnError() throws Exception {
        List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread. The previous handler is restored in
        // finally so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // NO_ANSWER gives the activation request no reply, and its background thread must end
            // without throwing.
            FixedUrls.answers.add(FixedUrls.NO_ANSWER);
            startGame();
            waitFor(() -> FixedUrls.postsTo(ACTIVATE).size() == 1);
            Thread.sleep(300);
            assertEquals("[]", uncaught.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void eventsReachTheMonitorPlugsOnePlugOrTheLogMonitor() throws Exception {
        startGame();
        PritatixSDK.getInstance().eventReport("", "level", "5");
        PritatixSDK.getInstance().eventReport("Kochava", "tutorial", "done");
        // An empty plug name and the name Kochava both reach the tracker, while UMonitor reaches
        // none. So only level and tutorial follow the Open event sent at startup.
        PritatixSDK.getInstance().eventReport("UMonitor", "lost", "x");
        List<Object> names = new ArrayList<>();
        for (Tracker.Event event : Tracker.getEvents()) {
            names.add(event.data.get("name"));
        }
        assertEquals("[Open, level, tutorial]", names.toString());
        assertEquals("5", Tracker.getEvents().get(1).data.get("level"));

        // Types 1 to 5 map in order to these five URLs. Type 1 is a second activation post, which
        // is why ACTIVATE expects two bodies counting the one from startup.
        String[] urls = {ACTIVATE, "addMgRegisterLog.action", "addMgCreateRoleLog.action", "addMgLoginLog.action", "addMgChargeLog.action"};
        for (int type = 1; type <= 5; type++) {
            PritatixSDK.getInstance().eventReport("LogMonitor", String.valueOf(type), "{\"accountName\":\"ann\",\"roleName\":\"Hero\",\"roleLevel\":3}");
        }
        waitFor(() -> FixedUrls.postsTo(ACTIVATE).size() == 2 && FixedUrls.postsTo(urls[1]).size() + FixedUrls.postsTo(urls[2]).size()
                + FixedUrls.postsTo(urls[3]).size() + FixedUrls.postsTo(urls[4]).size() == 4);
        for (int type = 2; type <= 5; type++) {
            JSONObject report = params(FixedUrls.postsTo(urls[type - 1]).get(0));
            assertEquals("ann", report.getString("accountName"));
            assertEquals(MD5Util.getMD5("ann" + "<LOG_MONITOR_KEY>" + report.getString("createDate")), report.getString("sign"));
            // Every event supplies all three fields. Even so, type 2 posts only accountName, type
            // 3 adds roleName, and types 4 and 5 also add roleLevel.
            assertEquals(type > 2, report.has("roleName"));
            assertEquals(type > 3, report.has("roleLevel"));
        }
    }

    @Test
    public void toolEventsWithoutAPlugAnswer10AndRoleReportsAreLogged() throws Exception {
        startGame();
        List<Object> answers = new ArrayList<>();
        PritatixSDK.getInstance().eventReport("Unknown", "key", "value", answers::add);
        // A tool event for an unknown plug answers 10 through the callback.
        assertEquals("[10]", answers.toString());
        STSDKHelper.LoginReport("{\"roleId\":\"r1\"}");
        STSDKHelper.CreateReport("{\"roleId\":\"r2\"}");
        STSDKHelper.LevelUpReport("{\"roleId\":\"r3\"}");
        // The role reports from the Unity helper are checked only through the PritatixSDK log tag,
        // by their role ids.
        String logs = ShadowLog.getLogsForTag("PritatixSDK").toString();
        assertTrue(logs.contains("r1") && logs.contains("r2") && logs.contains("r3"));
    }

    @Test
    public void kochavaAndEachLoginListenerGetTheLogin() throws Exception {
        permissionsGranted();
        startGame();
        List<String> heard = new ArrayList<>();
        for (String name : new String[]{"once", "always"}) {
            PlugManager.getInstance().registerLoginListener(new IOnLoginListener() {
                public void onLogin(String info) {
                    heard.add(name);
                    // The once listener removes itself inside onLogin, so login dispatch must cope
                    // with a removal while it runs and still reach the always listener.
                    if (name.equals("once")) {
                        PlugManager.getInstance().unregisterLoginListener(this);
                    }
                }

                public void onLogout(String info) {
                }
            });
        }
        JSONObject login = loginAsGuest();
        assertEquals("[once, always]", heard.toString());
        List<Object> names = new ArrayList<>();
        for (Tracker.Event event : Tracker.getEvents()) {
            names.add(event.data.get("name"));
        }
        // A guest login adds Register and then Login after Open. The Login event carries userId:
        // plus the id from the login callback, and Register must not be empty.
        assertEquals("[Open, Register, Login]", names.toString());
        assertEquals("userId:" + login.getString("userId"), Tracker.getEvents().get(2).data.get("Login"));
        assertFalse(Tracker.getEvents().get(1).data.get("Register").toString().isEmpty());
    }
}
