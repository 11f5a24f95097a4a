/*
 * Stand-in for Google Play Billing (a billing service that cannot answer here). It answers
 * unpaid: the connection is OK, product details exist only for the products of its catalogue
 * (products.json beside this class: id, price text, price in micros, currency), and a purchase
 * flow ends without a purchase (USER_CANCELED). Only test code, in this package, can hand in a
 * checkout (sCheckout) that makes a purchase.
 * Owned purchases stay until they are consumed; buying an owned product answers
 * ITEM_ALREADY_OWNED. The purchase screen answers on the main looper after launchBillingFlow
 * returns; the other calls answer before they return.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /**
     * Makes the purchase of a product paid for by an account.
     */
    interface Checkout {
        Purchase buy(SkuDetails skuDetails, String accountId);
    }

    static final Map<String, SkuDetails> sStore = new LinkedHashMap<>();
    static final List<Purchase> sOwned = new ArrayList<>();
    static Checkout sCheckout;

    static {
        try (Scanner in = new Scanner(BillingClient.class.getResourceAsStream("products.json"), "UTF-8").useDelimiter("\\A")) {
            JSONArray products = new JSONArray(in.next());
            for (int i = 0; i < products.length(); i++) {
                SkuDetails details = new SkuDetails(products.getJSONObject(i).toString());
                sStore.put(details.getSku(), details);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            if (sStore.containsKey(sku)) {
                list.add(sStore.get(sku));
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list);
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String sku = params.skuDetails.getSku();
            for (Purchase owned : sOwned) {
                if (sku.equals(owned.getSku())) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                    return;
                }
            }
            if (sCheckout == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase = sCheckout.buy(params.skuDetails, params.accountId);
            sOwned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Iterator<Purchase> it = sOwned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                it.remove();
                code = BillingResponseCode.OK;
            }
        }
        responseListener.onConsumeResponse(result(code), params.purchaseToken);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(sOwned));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
