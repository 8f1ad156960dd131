// Stand-in for the Google Play in-app billing helper (the Play billing service, not served): a store where nothing was bought.
package com.cv.collage.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Answers as the Play store would for a user who bought nothing: setup succeeds, the inventory
 * lists each asked product with its price but holds no purchase, and a purchase flow ends in
 * "billing unavailable". Results are delivered on the main thread, as the service's are. The store
 * behind it is {@link #store}, which only code in this package (tests alone) replaces.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /** Type of one-time products. */
    public static final String ITEM_TYPE_INAPP = "inapp";

    /** The price the store lists for every product. */
    public static final String PRICE = "$2.99";

    /** What the store holds and sells. */
    public interface Store {
        /** The user's purchases. */
        List<Purchase> getPurchases();

        /** Sells the product: its purchase, or null when the sale does not go through. */
        Purchase buy(String sku);
    }

    /** The store of this stand-in: nothing bought, nothing sold. */
    static Store store = new Store() {
        @Override
        public List<Purchase> getPurchases() {
            return Collections.emptyList();
        }

        @Override
        public Purchase buy(String sku) {
            return null;
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean disposed;
    // The async operation under way, or null: one at a time, as the service allows.
    private String asyncOperation;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final IabSetupListener listener) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /** Lists the purchases and, when querySkuDetails is set, the details of moreItemSkus. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final InventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        deliver(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (Purchase purchase : store.getPurchases()) {
                    inventory.addPurchase(purchase);
                }
                if (querySkuDetails && moreItemSkus != null) {
                    for (String sku : moreItemSkus) {
                        inventory.addSkuDetails(new SkuDetails(sku, ITEM_TYPE_INAPP, PRICE));
                    }
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** Buys sku; the listener gets the product's details on success, null otherwise. */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        deliver(new Runnable() {
            @Override
            public void run() {
                for (Purchase owned : store.getPurchases()) {
                    if (owned.getSku().equals(sku)) {
                        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, null), null);
                        return;
                    }
                }
                if (store.buy(sku) == null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Unable to buy item"), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                            new SkuDetails(sku, ITEM_TYPE_INAPP, PRICE));
                }
            }
        });
    }

    /** No store screen is started here, so no activity result is the helper's own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Stops delivering results; not while an async operation is under way. */
    public void dispose() throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
        }
        disposed = true;
    }

    /** Text for a service response code (0..8) or a helper code (-1001..-1010). */
    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= -1000) {
            int index = -1000 - code;
            return index < helperMsgs.length ? helperMsgs[index] : code + ":Unknown IAB Helper Error";
        }
        return code < 0 || code >= iabMsgs.length ? code + ":Unknown" : iabMsgs[code];
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    // Runs the answer on the main thread, unless disposed by then; the async operation ends first.
    private void deliver(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncOperation = null;
                if (debugLog) {
                    Log.d("IabHelper", "answer delivered");
                }
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }

    public interface IabSetupListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface InventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, SkuDetails info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
