/*
 * Checks in the background whether the user has bought the pro item and, if so, records it in the
 * app preferences. checkPremium builds the billing public key, creates an IabHelper and starts its
 * setup. A successful setup queries the inventory for the single pro SKU, and purchaseListener
 * receives the result, sets IS_PREMIUM when a purchase exists and then disposes the helper. The
 * iabHelper field is shared by both callbacks. The flag is only ever set to true here, never
 * cleared.
 */
package com.cv.collage.proapp;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.AppConfig;
import com.cv.collage.billing.IabHelper;
import com.cv.collage.billing.IabResult;
import com.cv.collage.billing.Inventory;
import com.cv.collage.utils.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class PremiumChecker {
    public Context context;
    private IabHelper iabHelper;

    public PremiumChecker(Context context) {
        this.context = context;
    }

    public void checkPremium() {
        // The key is joined from a prefix, getKeyPart and a suffix, and the three pieces must stay
        // in this order for IabHelper to receive the whole key.
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqfUnkoprg2vgOyJN/"
                + getKeyPart() +
                "SZBftS3ao+Yvoj12zIC0bvJHRkaCWh9hSyrik1TmUwTLv/cc+y59S5hmCc0Wq/pFfqJBduQBS+079nrDnProQUuJ32HsQCNLZHepfGca5ePS15QHHb1iQWtAGu3QIDAQAB";

        iabHelper = new IabHelper(this.context, base64EncodedPublicKey);

        iabHelper.enableDebugLogging(false);

        iabHelper.startSetup(new IabHelper.IabSetupListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A failed setup ends the check quietly, leaving the stored premium flag as it
                // was.
                if (!result.isSuccess()) {
                    return;
                }
                // Skips the query if the field has already been nulled by an earlier disposal.
                if (PremiumChecker.this.iabHelper == null) {
                    return;
                }
                List<String> itemSkuList = new ArrayList<>();
                itemSkuList.add("com.cv.collage_pro");
                try {
                    // Asks only for the pro SKU and passes null for the second SKU list; the
                    // result arrives in purchaseListener.
                    iabHelper.queryInventoryAsync(true, itemSkuList, null, purchaseListener);
                } catch (IabHelper.IabAsyncInProgressException e1) {

                    // Thrown when another asynchronous billing operation is already running; the
                    // query is not started and the exception is only logged.
                    Crashlytics.logException(e1);
                }
            }
        });
    }

    private IabHelper.InventoryFinishedListener purchaseListener = new IabHelper.InventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            // result is checked first, and inv is read only after the query reports success.
            if (result == null)
                return;
            if (result.isFailure()) {
                return;
            }
            // Only a found purchase changes state; without one, the stored flag stays as it was.
            if (inv.getPurchase("com.cv.collage_pro") != null) {
                //is it pro version
                AppConfig.getInstance().getPreferences().putBoolean("IS_PREMIUM", true);
                // Clears the premium value cached in AssetUtils along with writing the stored
                // flag.
                AssetUtils.cachedPremium = null;
            }

            // Reached only after a successful query, because the early returns skip it; the helper
            // is then disposed and nulled, so a later checkPremium creates a new one.
            if (iabHelper != null) {
                try {
                    iabHelper.dispose();
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                iabHelper = null;
            }
        }
    };

    private String getKeyPart() {
        String keyPart1 = "30wJtUommg3ixuV5eNRUzj6AgC7Sr9La0adBEa6U6IPihz7xMtAlQUDCbr";
        String keyPart2 = "XuY5PmzHOiQbQm/XTZ2AQ/Dc2z+UNM+CIjt0JZ1V5/BtOA7wSX3kCqV4R";
        String keyPart3 = "pGRIqr127nRUyRWy5aXglSf6wynvEty3/HYXCFNr1wYYzXA3tzze731KltCpdREwOnXpNz6pFcEuAANfo8Rly/";

        return keyPart1 + keyPart2 + keyPart3;
    }
}
