package com.cv.collage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cv.collage.R;
import com.cv.collage.collages.activity.CollageActivity;
import com.cv.collage.gallery.activity.AlbumActivity;
import com.cv.collage.gallery.adapter.SelectedItem;
import com.cv.collage.proapp.ExitDialog;
import com.cv.collage.proapp.FeedbackHelper;
import com.cv.collage.proapp.InAppActivity;
import com.cv.collage.proapp.NativeAdManager;
import com.cv.collage.proapp.PremiumChecker;
import com.cv.collage.proapp.ProEvents;
import com.cv.collage.recent.RecentImagesFragment;
import com.cv.collage.utils.RatingDialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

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
        setUpNewCollage();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new RecentImagesFragment()).commit();
        }
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * Back on the start screen, e.g. from the editor: the recent list is read again, so a collage
     * saved meanwhile shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof RecentImagesFragment) {
            ((RecentImagesFragment) fragment).refresh();
        }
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
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The recent list clears the menu when it builds its own, so these entries go in after it.
        if (menu.findItem(R.id.remove_ads) == null) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return super.onPrepareOptionsMenu(menu);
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

    /** Request code of the photo picker that a new collage starts with. */
    private static final int REQUEST_NEW_COLLAGE = 100;

    /**
     * The "new collage" button opens the photo picker with its default bounds: 2 to 15 photos.
     */
    private void setUpNewCollage() {
        findViewById(R.id.new_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AlbumActivity.class);
                intent.putExtra("limit", 15);
                intent.putExtra("minimum", 2);
                startActivityForResult(intent, REQUEST_NEW_COLLAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked photos go to the editor as their file paths.
        if (requestCode == REQUEST_NEW_COLLAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<SelectedItem> images = data.getParcelableArrayListExtra("images");
            ArrayList<String> paths = new ArrayList<>();
            for (SelectedItem image : images) {
                paths.add(image.path);
            }
            startActivity(collageIntent(paths));
        }
    }

    /** The editor's Intent; CollageActivity reads the paths from "COLLAGE_URIS". */
    private Intent collageIntent(ArrayList<String> paths) {
        return new Intent(this, CollageActivity.class).putStringArrayListExtra("COLLAGE_URIS", paths);
    }
}
