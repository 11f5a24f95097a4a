/*
 * Tests the Google Play pay path from the SDK pay call through the fake TestStore, the platform
 * order server and the Tracker events. Before each test the store is reset, permissions are
 * granted, the game is started and a platform account is logged in, so every pay call begins
 * signed in. TestStore.paid and TestStore.owned decide how the store answers. Each pay result
 * reaches the shared payResults list through the payer callback, and the tests poll that list
 * before checking the status, memo and server orders. The last test asks for order status by game
 * order number.
 */
package com.pritatix.sdk.channel.googleplay;

import static com.cyterix.xiyou.example.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.TestStore;
import com.kochava.base.Tracker;
import com.lanriren.stsdkhelper.STSDKHelper;
import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.callback.IPritaTixCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Pay through Google Play, product prices, order status. */
public class PayTest extends SdkTestBase {
    /**
     * The base order; tests derive variants by replacing the product id or the game order number.
     */
    private static final String ORDER = "{\"productId\":\"gem_60\",\"money\":\"99\",\"currency\":\"USD\",\"gameOrder\":\"G1001\"}";
    /**
     * A thread-safe list, because callbacks add to it while waitFor polls it from the test.
     */
    private final List<String> payResults = new CopyOnWriteArrayList<>();
    /**
     * Only payCallBack records anything; the login, logout and quit callbacks are ignored here.
     */
    private final IPritaTixCallback payer = new IPritaTixCallback() {
        @Override
        public void loginCallBack(String result) {
        }

        @Override
        public void payCallBack(String result) {
            payResults.add(result);
        }

        @Override
        public void loginOutCallBack(String result) {
        }

        @Override
        public void quitCallBack(String result) {
        }
    };

    @Before
    public void loggedInWithAProduct() throws Exception {
        // Clears the purchase state and owned items left from any earlier test before logging in.
        TestStore.reset();
        permissionsGranted();
        startGame();
        server.addAccount("ann@example.com", "secret1");
        loginWithAccount("ann@example.com", "secret1");
    }

    /**
     * Pays and returns only the first result in the list, so a second call in the same test needs
     * payResults cleared first.
     */
    private JSONObject pay(String order) throws Exception {
        PritatixSDK.getInstance().pay(order, payer);
        waitFor(() -> !payResults.isEmpty());
        return new JSONObject(payResults.get(0));
    }

    @Test
    public void unpaidPurchaseIsReportedAsFailed() throws Exception {
        // With no TestStore.paid set, the purchase is not completed: the status is "2" and the
        // memo carries code 1. The platform order still exists but is unpaid.
        JSONObject result = pay(ORDER);
        assertEquals("2", result.getString("status"));
        assertEquals("Payment failed:1", result.getString("memo"));
        assertEquals(1, server.getOrders().size());
        assertFalse(server.getOrders().get(0).paid);
    }

    @Test
    public void paidPurchaseIsSentToThePlatformReportedAndConsumed() throws Exception {
        // Passing null makes the store complete the purchase of whatever product was ordered.
        TestStore.paid(null);
        JSONObject result = pay(ORDER);
        PlatformServer.Order order = server.getOrders().get(0);
        assertEquals("1", result.getString("status"));
        assertEquals(order.pritatixNo, result.getString("pritatixNo"));
        assertEquals("99", result.getString("money"));
        assertEquals("USD", result.getString("currency"));
        assertTrue(order.paid);
        // The purchase was consumed, so nothing is left owned in the store.
        assertTrue(TestStore.owned().isEmpty());
        // Reads the last tracked event. It should carry the platform order number, price 0.99 for
        // the order with money "99", and the currency.
        Map<String, Object> purchase = Tracker.getEvents().get(Tracker.getEvents().size() - 1).data;
        assertEquals(6, purchase.get("type"));
        assertEquals(order.pritatixNo, purchase.get("orderId"));
        assertEquals(0.99, (Double) purchase.get("price"), 0.001);
        assertEquals("USD", purchase.get("currency"));
    }

    @Test
    public void anOrderThatIsNotJsonOrWithoutALoginFails() throws Exception {
        // A plain product id is not valid order JSON and fails with status "2".
        assertEquals("2", pay("gem_60").getString("status"));
        PritatixSDK.getInstance().logout(null);
        payResults.clear();
        // After logout the pay call also fails. Neither attempt created a platform order.
        assertEquals("2", pay(ORDER).getString("status"));
        assertTrue(server.getOrders().isEmpty());
    }

    @Test
    public void aSecondPurchaseWhileOneRunsIsUnavailable() throws Exception {
        TestStore.paid(null);
        PritatixSDK.getInstance().pay(ORDER, payer);
        PritatixSDK.getInstance().pay(ORDER.replace("G1001", "G1002"), payer);
        // Busy-waits until both orders exist on the platform before the store flows are released.
        while (server.getOrders().size() < 2) {
            Thread.sleep(20);
        }
        // both orders' purchase flows are queued before the first purchase screen answers
        Thread.sleep(1000);
        // Runs the main-thread work queued by both flows. The first result reports code 4 and the
        // second succeeds.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> payResults.size() == 2);
        assertEquals("Payment failed:4", new JSONObject(payResults.get(0)).getString("memo"));
        assertEquals("1", new JSONObject(payResults.get(1)).getString("status"));
    }

    @Test
    public void anUnknownProductIsUnavailable() throws Exception {
        // A product unknown to the store gives code 4.
        assertEquals("Payment failed:4", pay(ORDER.replace("gem_60", "gem_x")).getString("memo"));
    }

    @Test
    public void anItemAlreadyOwnedConsumesThePendingPurchases() throws Exception {
        // gem_60 is already owned, so the purchase reports code 7 and the pending purchase is
        // consumed, leaving nothing owned.
        TestStore.owned("gem_60");
        assertEquals("Payment failed:7", pay(ORDER).getString("memo"));
        assertTrue(TestStore.owned().isEmpty());
    }

    @Test
    public void aPurchaseThePlatformRefusesFailsOnceTheRetriesRunOut() throws Exception {
        // The store pays for gem_2 while the order is for gem_60, so the platform refuses it. The
        // memo has no code and the order stays unpaid.
        TestStore.paid("gem_2");
        JSONObject result = pay(ORDER);
        assertEquals("2", result.getString("status"));
        assertEquals("Payment failed", result.getString("memo"));
        assertFalse(server.getOrders().get(0).paid);
    }

    @Test
    public void productPricesReachUnityAndGetPriceString() throws Exception {
        // Only gem_60 is known, so Unity receives one product. For the unknown gem_x,
        // GetPriceString returns "0".
        STSDKHelper.InitPurchaseList("gem_60,gem_x");
        waitFor(() -> unity("OnGetProductsCbk") != null);
        JSONArray products = new JSONObject(unity("OnGetProductsCbk")).getJSONArray("productInfo");
        assertEquals(1, products.length());
        assertEquals("gem_60", products.getJSONObject(0).getString("productId"));
        assertEquals("$0.99", STSDKHelper.GetPriceString("gem_60"));
        assertEquals("0", STSDKHelper.GetPriceString("gem_x"));
    }

    @Test
    public void orderStatusIsPaidNotPaidOrUnknown() throws Exception {
        // G1001 is paid. After the reset, G1002 is ordered but unpaid, and G9999 was never
        // ordered.
        TestStore.paid(null);
        pay(ORDER);
        TestStore.reset();
        payResults.clear();
        pay(ORDER.replace("G1001", "G1002"));
        List<String> status = new CopyOnWriteArrayList<>();
        String[] gameOrders = {"G1001", "G1002", "G9999"};
        for (int i = 0; i < gameOrders.length; i++) {
            // Waiting for each answer before the next call keeps the status index in step with the
            // gameOrders index. The copy must be final for the lambda.
            final int answered = i + 1;
            PritatixSDK.getInstance().getPayOrderStatus(gameOrders[i], status::add);
            waitFor(() -> status.size() == answered);
        }
        JSONObject paid = new JSONObject(status.get(0));
        assertEquals("1", paid.getString("status"));
        // Only a paid order carries a sign, checked as 32 lowercase hex digits. Unpaid gives "2"
        // and unknown gives "-1".
        assertTrue(paid.getString("sign").matches("[0-9a-f]{32}"));
        assertEquals("{\"status\":\"2\"}", status.get(1));
        assertEquals("{\"status\":\"-1\"}", status.get(2));
    }
}
