/*
 * Wraps one Google Play `BillingClient` and reports every outcome to a `BillingUpdatesListener`.
 * The constructor connects and tells the listener when setup succeeds. A purchase stores its
 * developer payload as an in-progress marker, queries the single SKU, then launches the billing
 * flow. The result returns through `onPurchasesUpdated`, which forwards the payload and clears it.
 * Consuming one token, or every owned purchase of a type, reports each result through
 * `onConsumeFinished`. Every request goes through `executeServiceRequest`, which runs it
 * immediately when connected or after a reconnect succeeds.
 */
package com.pritatix.sdk.channel.googleplay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pritatix.sdk.util.PreCheck;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

	private static final String TAG = "BillingManager";
	// The Billing client, should be managed by a single instance of BillingManager.
	private BillingClient mBillingClient;

	/**
	 * Receives setup, purchase and consume results.
	 */
	private final BillingUpdatesListener mBillingUpdatesListener;
	private final Activity mActivity;

	// Is setup successful?
	private boolean isServiceConnected;
	/**
	 * A non-null value marks a purchase in progress. It is set when a flow starts and cleared when
	 * purchases update or the SKU query fails.
	 */
	private String developerPayload;

	BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
		mActivity = activity;
		mBillingUpdatesListener = updatesListener;
		// `setListener(this)` routes every purchase update from the client into
		// `onPurchasesUpdated` below.
		mBillingClient = BillingClient.newBuilder(mActivity).setListener(this)
				.enablePendingPurchases().build();
		Log.d(TAG, "Starting setup.");

		// Start setup. This is asynchronous and the specified listener will be called
		// once setup completes.
		// It also starts to report all the new purchases through onPurchasesUpdated() callback.
		startServiceConnection(new Runnable() {
			@Override
			public void run() {
				// Notifying the listener that billing client is ready
				Log.d(TAG, "Starting success.");
				// Runs only when setup returns OK, so the listener hears nothing about a failed
				// setup.
				mBillingUpdatesListener.onBillingClientSetupFinished();
			}
		});
	}



	/**
	 * Handle a callback that purchases were updated from the Billing library
	 */
	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// The stored payload is handed over and then cleared, so a new purchase can start. For
		// example, payload "A" stored by a flow is forwarded with its update, and the field
		// becomes null.
		mBillingUpdatesListener.onPurchasesUpdated(result, purchases, developerPayload);
		developerPayload = null;
	}

	void initiatePurchaseFlow(final String skuId, final String billingType, final String userId, final String developerPayload) {
		// When `PreCheck.isNoneBlank` accepts the stored payload, an earlier purchase counts as
		// still running. The new request is answered with `ITEM_UNAVAILABLE` and null purchases,
		// and the stored payload is left unchanged.
		if(PreCheck.isNoneBlank(this.developerPayload)) { //支付中
			BillingResult result = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build();
			mBillingUpdatesListener.onPurchasesUpdated(result, null, null);
			return;
		}
		Log.d(TAG, "start pay developerPayload=" + developerPayload + "  userId=" + userId);
		// Stored before the asynchronous query, so a second call made while the query is pending
		// is rejected by the check above.
		this.developerPayload = developerPayload;
		final List<String> skuList = new ArrayList<>();
		skuList.add(skuId);
		querySkuDetailsAsync(billingType, skuList, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult result,
					List<SkuDetails> skuDetailsList) {
				// Process the result.
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					mBillingUpdatesListener.onPurchasesUpdated(result, null, null);
					BillingManager.this.developerPayload = null;
					return;
				}
				// Only the first returned detail is used, because exactly one SKU was requested.
				if (skuDetailsList != null && skuDetailsList.size() >= 1) {
					initiatePurchaseFlow(skuDetailsList.get(0), userId);
				}else {
					// A null or empty details list is reported as `ITEM_UNAVAILABLE`.
					result = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build();
					mBillingUpdatesListener.onPurchasesUpdated(result, null, null);
					BillingManager.this.developerPayload = null;
				}
			}
		});
	}

	private void initiatePurchaseFlow(final SkuDetails skuDetail, final String userId) {
		Runnable purchaseFlowRequest = new Runnable() {
			@Override
			public void run() {
				BillingFlowParams flowParams = BillingFlowParams.newBuilder()
						.setSkuDetails(skuDetail)
						.setAccountId(userId)
						.build();
				// The purchase outcome does not come back here but through `onPurchasesUpdated`.
				mBillingClient.launchBillingFlow(mActivity, flowParams);
			}
		};

		executeServiceRequest(purchaseFlowRequest);
	}

	/**
	 * Queries the SKU details and hands the result to the listener
	 */
	void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
		Runnable queryRequest = new Runnable() {
			@Override
			public void run() {
				SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
				params.setSkusList(skuList).setType(itemType);
				mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
						listener.onSkuDetailsResponse(billingResult, skuDetailsList);
					}
				});
			}
		};

		executeServiceRequest(queryRequest);
	}

	/**
	 * 消耗订单
	 * @param token
	 */
	void consumeAsync(final String token) {
		Runnable consumeRequest = new Runnable() {
			@Override
			public void run() {
				ConsumeParams consumeParams =
						ConsumeParams.newBuilder()
								.setPurchaseToken(token)
								.build();
				// The listener gets the token echoed by the consume response together with its
				// response code.
				mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
					@Override
					public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
						mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
					}
				});
			}
		};

		executeServiceRequest(consumeRequest);
	}

	/**
	 * 消耗所有支付成功的订单
	 * @param itemType
	 */
	void consumeAllPurchases(final String itemType) {
		Runnable queryToExecute = new Runnable() {
			@Override
			public void run() {
				// The client is null after `onDestroy`, so a request queued behind a reconnect
				// quits here.
				if (mBillingClient == null) {
					Log.w(TAG, "Billing client was null - quitting");
					return;
				}
				// A non-OK response code stops the run before any purchase is consumed.
				Purchase.PurchasesResult result = mBillingClient.queryPurchases(itemType);
				if (result.getResponseCode()
						!= BillingClient.BillingResponseCode.OK) {
					Log.w(TAG,
							"Billing client was null or result code (" + result.getResponseCode()
									+ ") was bad - quitting");
					return;
				}
				// A null purchase list means nothing is consumed.
				if(result.getPurchasesList() == null) return;

				for (Purchase purchase : result.getPurchasesList()) {
					// Each token is consumed separately, so the listener gets one
					// `onConsumeFinished` per purchase.
					consumeAsync(purchase.getPurchaseToken());
				}
			}
		};

		executeServiceRequest(queryToExecute);
	}


	private void startServiceConnection(final Runnable executeOnSuccess) {
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
				// Only an OK setup marks the service connected and runs the pending request, and
				// any other code leaves that request unrun.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					isServiceConnected = true;
					if (executeOnSuccess != null) {
						executeOnSuccess.run();
					}
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "Setup finished. onBillingServiceDisconnected");
				// Clearing the flag makes the next `executeServiceRequest` reconnect before
				// running.
				isServiceConnected = false;
			}
		});
	}

	private void executeServiceRequest(Runnable runnable) {
		// A connected request runs synchronously on the calling thread, otherwise it waits for the
		// setup callback.
		if (isServiceConnected) {
			runnable.run();
		} else {
			// If billing service was disconnected, we try to reconnect 1 time.
			startServiceConnection(runnable);
		}
	}

	void onDestroy(){
		// The connection is ended and the client dropped only when the client reports ready.
		if (mBillingClient != null && mBillingClient.isReady()) {
			mBillingClient.endConnection();
			mBillingClient = null;
		}
	}

	public interface BillingUpdatesListener {
		void onBillingClientSetupFinished();
		void onPurchasesUpdated(BillingResult billingResult,
								List<Purchase> purchases, String developerPayload);
		void onConsumeFinished(String token, @BillingClient.BillingResponseCode int result);
	}

}
