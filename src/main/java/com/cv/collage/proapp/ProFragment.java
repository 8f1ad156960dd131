/*
 * Shows the list of pro features and runs the in-app purchase of a single product through
 * IabHelper. onCreateView fills the feature list, sets up the purchase button and starts billing
 * setup. A successful setup queries the inventory, which shows the price on the button, or, if the
 * product is already owned, marks the button purchased and stores the premium flag. Tapping the
 * button starts the purchase flow. Its listener shows the outcome and, on success, stores the same
 * flag, clears AssetUtils.cachedPremium and posts PurchaseCompletedEvent. The host activity
 * forwards activity results here so the helper can finish the flow, and onDestroy disposes of the
 * helper.
 */
package com.cv.collage.proapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.cv.collage.billing.IabHelper;
import com.cv.collage.billing.IabResult;
import com.cv.collage.billing.Inventory;
import com.cv.collage.billing.Purchase;
import com.cv.collage.billing.SkuDetails;
import com.cv.collage.utils.AssetUtils;
import com.cv.collage.utils.IconStyles;
import com.cv.collage.utils.ResourceHelper;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this fragment to display promotional content and, ask user to make payment for disabling the ad
 */
public class ProFragment extends Fragment implements View.OnClickListener {


    public Button purchaseButton;
    private Purchase purchase;
    /**
     * Set to null in onDestroy. The setup and purchase callbacks check it, so a result that
     * arrives after disposal does nothing.
     */
    public IabHelper billingHelper;
    /**
     * For in app purchases
     */
    public InAppActivity host;

    private int purchaseRequestCode = 10001;

    private IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, SkuDetails purchase) {

            // Returns when the fragment was destroyed while the purchase was still running.
            if (billingHelper == null) return;

            if (host == null || result == null) {
                return;
            }

            if (result.isFailure()) {

                // -1005: the user cancelled the purchase
                if (result.getResponse() == -1005) {
                    return;
                } else if (result.getResponse() == 7) {
                    // 7: item already owned
                    showDialog(null, getString(R.string.already_donated_text));
                } else {
                    // Any other failure goes to showError with no exception, which picks a toast
                    // based on Play services and network state.
                    showError(null);
                }
            } else {


                showDialog(getString(R.string.processed_successfully),
                        getString(R.string.processed_quotes));

                purchaseButton.setText(R.string.purchased);

                // The preference and cachedPremium are updated together, here and in
                // inventoryListener, and both places should stay in step.
                AppConfig.getInstance().getPreferences().putBoolean("IS_PREMIUM", true);

                AssetUtils.cachedPremium = null;


                // Posted last, after the flag is stored, so subscribers see the premium state
                // already written.
                EventBus.getDefault().post(new ProEvents.PurchaseCompletedEvent());
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pro_fragment, container, false);


        RecyclerView recycleView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));

        ItemAdapter itemAdapter = new ItemAdapter<>();
        recycleView.setAdapter(FastAdapter.with(itemAdapter));
        itemAdapter.add(getProItems());

        // The cast assumes InAppActivity is the host; any other host throws ClassCastException
        // here.
        host = (InAppActivity) getActivity();

        purchaseButton = (Button) rootView.findViewById(R.id.payment);
        purchaseButton.setOnClickListener(this);

        billingHelper = new IabHelper(getActivity(), host.publicKey);

        billingHelper.enableDebugLogging(false);

        // Setup runs asynchronously. The inventory query starts only after a successful setup, and
        // only if the helper has not been disposed in the meantime.
        billingHelper.startSetup(new IabHelper.IabSetupListener() {

            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    showError(null);
                    return;
                }

                if (billingHelper == null) return;

                queryInventory();

            }

        });

        return rootView;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.payment) {
            /*
             * Disable the button while the purchase flow starts
             */
            purchaseButton.setEnabled(false);

            try {
                billingHelper.launchPurchaseFlow(getActivity(), "com.cv.collage_pro", purchaseRequestCode,
                        purchaseListener, "");
            } catch (IabHelper.IabAsyncInProgressException e) {
                // A busy helper gets a short toast. Any other exception goes through showError,
                // which logs it.
                Toast.makeText(host, R.string.async_operation_error, Toast.LENGTH_SHORT).show();
            }catch (Exception ex){

                    showError(ex);
            }

            /*
            Re-enable the button shortly afterwards
             */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    purchaseButton.setEnabled(true);
                }
            }, 800);
        }

    }

    private IabHelper.InventoryFinishedListener inventoryListener = new IabHelper.InventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (host == null) return;

            if (result == null) return;

            // A failed query shows failed_connection in a dialog and leaves the button text
            // unchanged.
            if (result.isFailure()) {
                String message = ResourceHelper.getString(R.string.failed_connection);
                showMessage(message);
                return;
            }

           /*
            * will check and remember whether ad free is enabled
            */

            SkuDetails purchasesItem = inventory.getSkuDetails("com.cv.collage_pro");
            // Shows the store price on the button when the details come back.
            if (purchasesItem != null)
                purchaseButton.setText(purchasesItem.getPrice());

            purchase = inventory.getPurchase("com.cv.collage_pro");


            // When the inventory shows the product as owned, premium is restored without a new
            // purchase, and the purchased label replaces the price.
            if (purchase != null) {

                purchaseButton.setText(R.string.purchased);

                purchaseButton.setClickable(true);

                AppConfig.getInstance().getPreferences().putBoolean("IS_PREMIUM", true);

                AssetUtils.cachedPremium = null;
            }


        }
    };


    /**
     * Will query inventory from google to get item informations
     */
    private void queryInventory() {
        // The list holds only the one product id used throughout this fragment.
        List skuList = new ArrayList();
        skuList.add("com.cv.collage_pro");
        try {
            billingHelper.queryInventoryAsync(true,
                    skuList, null,
                    inventoryListener);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }


    private void showMessage(String message) {
        showDialog(null, message);
    }

    /**
     * Show dialog to inform user with success or error about info the purchase
     *
     * @param title   Heading of dialog
     * @param message Description
     */
    private void showDialog(String title, String message) {

        // Returns when the fragment is detached, because the dialog needs an activity.
        if (getActivity() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The title and check icon appear only for a non-empty title, so info and error messages
        // show as plain dialogs.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
            builder.setIcon(IconStyles.whiteIcon(CommunityMaterial.Icon.cmd_check));
        }

        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    public void showError(Exception ex) {

        if (getActivity() == null) return;

        // The checks run in order: missing Play services, then no network, then a given exception,
        // which is logged. Only an error with none of these also offers the bug-report dialog.
        if (!AssetUtils.isGooglePlayAvailable(getActivity())) {
            Toast.makeText(getActivity(), ResourceHelper.getString(R.string.google_play_service_error), Toast.LENGTH_SHORT).show();
        } else if (!AssetUtils.isNetworkAvailable()) {
            Toast.makeText(getActivity(), ResourceHelper.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else if (ex != null) {
            Crashlytics.logException(ex);

            Toast.makeText(getActivity(), ResourceHelper.getString(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();
        } else{

            Toast.makeText(getActivity(), ResourceHelper.getString(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();

            /*
             Ask the user to report the problem by email
              */
            FeedbackHelper.showErrorDialog(getActivity());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After onDestroy the helper is gone, and the result is dropped without calling super.
        if (billingHelper == null) return;

        // Results the helper does not handle go to the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onDestroy() {
        if (billingHelper != null) {
            try {
                // dispose can throw while an async operation is running. The helper is still set
                // to null afterwards, so later callbacks stop.
                billingHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }

            billingHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Returns list of features from this fragment to display
     *
     * @return List of items
     */
    public ArrayList<ProItem> getProItems() {
        // Four feature rows in display order, each with a coloured icon, a title and a subtitle.
        ArrayList<ProItem> items = new ArrayList<>();

        items.add(new ProItem(IconStyles.spacedIcon(CommunityMaterial.Icon.cmd_block_helper, R.color.red_500),
                ResourceHelper.getString(R.string.remove_ads), ResourceHelper.getString(R.string.annoyed_with_ads)));

        items.add(new ProItem(IconStyles.spacedIcon(CommunityMaterial.Icon.cmd_image_filter_vintage, R.color.light_blue_600),
                ResourceHelper.getString(R.string.ultimate_filters), ResourceHelper.getString(R.string.ultimate_filters_title)));


        items.add(new ProItem(IconStyles.spacedIcon(CommunityMaterial.Icon.cmd_crown, R.color.indigo_600),
                ResourceHelper.getString(R.string.vip_support), ResourceHelper.getString(R.string.premium_support)));

        items.add(new ProItem(IconStyles.spacedIcon(CommunityMaterial.Icon.cmd_console, R.color.green_600),
                ResourceHelper.getString(R.string.support_developer), ResourceHelper.getString(R.string.support_developer_sub_title)));

        return items;
    }

}
