/*
 * Tests for the Unity bridge STSDKHelper, built on SdkTestBase's fake server and game activity.
 * Each test starts the game and, where needed, logs in a fake account. It then calls a bridge
 * entry point and checks the effect on the server, on the SDK's user state or on the messages
 * recorded by the UnityPlayer stub. Results arrive asynchronously, so checks that depend on them
 * go through waitFor.
 */
package com.lanriren.stsdkhelper;

import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritatix.sdk.FixedUrls;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The Unity bridge's calls reach the SDK and its results reach Unity. */
public class STSDKHelperTest extends SdkTestBase {

    @Test
    public void loginResultsReachUnityAndStatus9Activates() throws Exception {
        startGame();
        // Starting the game makes the first activation post. Resetting the stored reported type to
        // 0 marks activation as not yet reported, so the status 9 login result below can trigger a
        // second post.
        waitFor(() -> FixedUrls.postsTo("addMgActivateLog.action").size() == 1);
        SharedPreferencesUtil.put(game, "activate_report_file", "activate_reported_type", 0);
        STSDKHelper.pritaTixCallback.loginCallBack("{\"status\":9}");
        waitFor(() -> FixedUrls.postsTo("addMgActivateLog.action").size() == 2);
        // Neither the status 9 result above nor this text, which does not parse as JSON, sends
        // anything to Unity.
        STSDKHelper.pritaTixCallback.loginCallBack("not json");
        assertTrue(UnityPlayer.getMessages().isEmpty());
        // A failed status is forwarded unchanged to the failure callback, and the success callback
        // stays unset.
        STSDKHelper.pritaTixCallback.loginCallBack("{\"status\":2,\"memo\":\"no\"}");
        assertEquals("{\"status\":2,\"memo\":\"no\"}", unity("OnPlatformLoginFailedCbk"));
        assertNull(unity("OnPlatformLoginCbk"));
    }

    @Test
    public void loginOutLogsThePlayerOutAndTellsUnity() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
        // Logging out must both clear the SDK's login user and send Unity a JSON result whose
        // status is "1".
        STSDKHelper.LoginOut();
        waitFor(() -> unity("OnLoginOutCbk") != null);
        assertEquals("1", new JSONObject(unity("OnLoginOutCbk")).getString("status"));
        assertNull(PritatixUserManagerLite.getInstance().getLoginUser());
    }

    @Test
    public void payAndEventReportReachTheSdk() throws Exception {
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
        // The order JSON goes through the SDK to the fake server, which records it; gameOrder G7
        // must arrive intact.
        STSDKHelper.Pay("googleplay", "{\"productId\":\"gem_1\",\"money\":\"99\",\"currency\":\"USD\",\"gameOrder\":\"G7\"}");
        waitFor(() -> server.getOrders().size() == 1);
        assertEquals("G7", server.getOrders().get(0).gameOrder);
        // A log line is the only visible result of an event report; for this unknown event type
        // the logged result is 10.
        STSDKHelper.EventReport("Unknown", "level", "5");
        assertTrue(ShadowLog.getLogsForTag("LanriRen").toString().contains("EventReport result：10"));
    }
}
