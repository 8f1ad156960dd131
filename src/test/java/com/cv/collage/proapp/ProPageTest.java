/*
 * Robolectric tests drive the Pro purchase screen (InAppActivity) through its buy button and check
 * what each billing outcome leaves behind: the IS_PREMIUM preference, AssetUtils.isPremium, the
 * button text, toasts, dialogs and the ad managers. A test may make BillingStores return a
 * PaidStore. restore then puts back the store captured when the test object was built and clears
 * AssetUtils.cachedPremium, and freshEventBus drops the default EventBus, so no test inherits
 * another's billing state or subscribers. Pages are opened with openProPage and purchases made
 * with clickBuy, and both run the main looper so posted work has finished before the assertions.
 */
package com.cv.collage.proapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.cv.collage.billing.BillingStores;
import com.cv.collage.billing.IabHelper;
import com.cv.collage.billing.Purchase;
import com.cv.collage.utils.AssetUtils;
import com.mikepenz.fastadapter.FastAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProPageTest {
    /**
     * The product id that ownedProductIsFoundAtStartAndOnThePage puts in a PaidStore's owned list;
     * the page and PremiumChecker must then treat it as already bought.
     */
    private static final String SKU = "com.cv.collage_pro";

    /** A store that sells, and optionally already holds, the product: only tests make billing paid. */
    static class PaidStore implements IabHelper.Store {
        /**
         * The list getPurchases reports. It is empty unless a test adds to it, so a fresh
         * PaidStore sells the product but holds nothing.
         */
        final List<Purchase> owned = new ArrayList<>();

        @Override
        public List<Purchase> getPurchases() {
            return owned;
        }

        @Override
        public Purchase buy(String sku) {
            // Every buy succeeds at once with a purchase of the requested sku, which is what lets
            // the paid test reach the success path.
            return new Purchase(sku);
        }
    }

    public static class PurchaseEvents {
        int count;

        @Subscribe
        public void onPurchase(ProEvents.PurchaseCompletedEvent event) {
            count++;
        }
    }

    /**
     * Captured when JUnit builds the test instance, before any test body calls BillingStores.set,
     * so restore can put back the store that was there first.
     */
    private final IabHelper.Store standInStore = BillingStores.get();

    /** The bus outlives each test's app: drop activities that earlier tests left registered. */
    @Before
    public void freshEventBus() throws Exception {
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        // With the static default instance set to null, the next EventBus.getDefault() builds a
        // new bus.
        defaultBus.set(null, null);
    }

    @After
    public void restore() {
        BillingStores.set(standInStore);
        // cachedPremium is static and outlives each test's app; resetting it to null keeps one
        // test's premium result out of the next.
        AssetUtils.cachedPremium = null;
    }

    private InAppActivity openProPage() {
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        // Runs the work posted during creation so the feature list and the price button are filled
        // before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void clickBuy(InAppActivity activity) {
        activity.findViewById(R.id.payment).performClick();
        // Advances the main looper clock by one second, which runs both the posted and the delayed
        // steps of the purchase flow before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean storedPremium() {
        // The default is false, so a missing key counts as not premium.
        return AppConfig.getInstance().getPreferences().getBoolean("IS_PREMIUM", false);
    }

    @Test
    public void proPageListsFeaturesAndStorePrice() {
        InAppActivity activity = openProPage();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Four feature rows. The first row is read through its bound view and the last through the
        // adapter's item.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Remove ads", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Support the developer", ((ProItem) ((FastAdapter) list.getAdapter()).getItem(3)).title);
        assertEquals(IabHelper.PRICE, ((Button) activity.findViewById(R.id.payment)).getText().toString());
        assertFalse(storedPremium());
    }

    @Test
    public void buyingFromStandInStoreEndsUnpaidWithTheMatchingError() {
        InAppActivity activity = openProPage();
        // No Play store installed.
        clickBuy(activity);
        assertEquals(activity.getString(R.string.google_play_service_error), ShadowToast.getTextOfLatestToast());

        // With the store package installed, the first check passes; clearing the active network
        // then makes the second attempt fail with the no-network toast.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(play);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the third attempt can put the original network back.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        clickBuy(activity);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        // Store and network there: the failure offers a bug report by email.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        clickBuy(activity);
        assertEquals(activity.getString(R.string.unable_to_process_request), ShadowToast.getTextOfLatestToast());
        // The failure dialog's positive button starts a chooser that wraps a SENDTO intent with a
        // mailto address.
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        report.getActionButton(DialogAction.POSITIVE).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // None of the three failures marks the user premium, either in the preferences or in
        // AssetUtils.
        assertFalse(storedPremium());
        assertFalse(AssetUtils.isPremium());
    }

    @Test
    public void paidPurchaseSetsPremiumPostsEventAndStopsAds() {
        BillingStores.set(new PaidStore());
        PurchaseEvents events = new PurchaseEvents();
        // Registered before the page opens, so the subscriber already exists whenever the purchase
        // event is posted.
        EventBus.getDefault().register(events);
        InAppActivity activity = openProPage();
        assertFalse(AssetUtils.isPremium());
        clickBuy(activity);
        EventBus.getDefault().unregister(events);

        // Exactly one event for one completed purchase.
        assertEquals(1, events.count);
        assertTrue(storedPremium());
        assertTrue(AssetUtils.isPremium());
        assertEquals("Purchased", ((Button) activity.findViewById(R.id.payment)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Once premium, each ad manager yields nothing: no native ad, no loaded interstitial, and
        // no banner view added to the container.
        assertNull(new NativeAdManager(activity).getNativeAd());
        InterstitialAdManager interstitial = new InterstitialAdManager();
        interstitial.load(activity);
        assertNull(interstitial.interstitialAd);
        LinearLayout container = new LinearLayout(activity);
        new BannerAdManager(activity, container).loadAd();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void ownedProductIsFoundAtStartAndOnThePage() {
        PaidStore store = new PaidStore();
        store.owned.add(new Purchase(SKU));
        BillingStores.set(store);

        // Run with the application context and no activity, as at app start; idling lets its
        // result reach the preferences.
        new PremiumChecker(AppConfig.getContext()).checkPremium();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedPremium());
        assertTrue(AssetUtils.isPremium());

        InAppActivity activity = openProPage();
        assertEquals("Purchased", ((Button) activity.findViewById(R.id.payment)).getText().toString());
        // Buying a product that is already owned shows the already-donated message in a dialog
        // instead.
        clickBuy(activity);
        assertEquals(activity.getString(R.string.already_donated_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
