package com.android.billingclient.api;

import org.json.JSONException;

import java.util.List;

/** Test code only: makes the billing stand-in's purchases paid. */
public class TestStore {
    private static int purchases;

    public static void reset() {
        BillingClient.sOwned.clear();
        BillingClient.sCheckout = null;
    }

    /** From now on the person pays; the purchase is of productBought (null: the product asked for). */
    public static void paid(final String productBought) {
        BillingClient.sCheckout = (sku, accountId) -> purchase(productBought == null ? sku.getSku() : productBought, accountId);
    }

    /** A purchase of the product that is owned and not consumed yet. */
    public static void owned(String sku) {
        BillingClient.sOwned.add(purchase(sku, "someone"));
    }

    public static List<Purchase> owned() {
        return BillingClient.sOwned;
    }

    private static Purchase purchase(String sku, String accountId) {
        purchases++;
        try {
            return new Purchase("{\"orderId\":\"GPA." + purchases + "\",\"productId\":\"" + sku + "\",\"purchaseState\":1,"
                    + "\"purchaseToken\":\"token-" + purchases + "\",\"obfuscatedAccountId\":\"" + accountId + "\"}",
                    "c2lnbmF0dXJl+/=" + purchases);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
