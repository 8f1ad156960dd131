package com.cv.collage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.cv.collage.R;
import com.cv.collage.proapp.ExitDialog;
import com.cv.collage.proapp.FeedbackHelper;
import com.cv.collage.proapp.InAppActivity;
import com.cv.collage.proapp.NativeAdManager;
import com.cv.collage.proapp.PremiumChecker;
import com.cv.collage.proapp.ProEvents;
import com.cv.collage.utils.RatingDialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The start screen: a toolbar over the recent collages, and the control that starts a new one.
 */
public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        startProDuties(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    /** The native ad the exit dialog shows, loaded ahead (none for premium users). */
    private NativeAdManager nativeAdManager;

    /**
     * Start-up duties of the pro part: refresh the premium state from the store, load the exit
     * dialog's ad, and count this launch for the rating prompt (a re-created activity is no launch).
     */
    private void startProDuties(Bundle savedInstanceState) {
        new PremiumChecker(this).checkPremium();
        nativeAdManager = new NativeAdManager(this);
        RatingDialogHelper ratingDialogHelper = new RatingDialogHelper(this);
        if (savedInstanceState == null) {
            ratingDialogHelper.countLaunch();
        }
        ratingDialogHelper.showIfDue();
    }

    /** Unsubscribes what onCreate subscribed, so a purchase made on the pro page reaches this screen. */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Back asks before leaving, over the exit dialog. */
    @Override
    public void onBackPressed() {
        ExitDialog.show(this, nativeAdManager);
    }

    /** The user stayed: load a fresh ad for the next exit dialog. */
    @Subscribe
    public void onExitDismissed(ProEvents.ExitDismissedEvent event) {
        nativeAdManager = new NativeAdManager(this);
    }

    /** The user went premium: build the screen again, now without ads. */
    @Subscribe
    public void onPurchaseCompleted(ProEvents.PurchaseCompletedEvent event) {
        recreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.remove_ads) {
            startActivity(new Intent(this, InAppActivity.class));
            return true;
        } else if (item.getItemId() == R.id.report_bug) {
            FeedbackHelper.sendFeedbackEmail(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
