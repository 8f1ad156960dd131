/*
 * Robolectric tests of the start screen's exit dialog, toolbar menu, purchase handling and rating
 * prompt. Each test builds MainActivity through start(), which runs the activity up to resumed and
 * then drains the main looper, so work posted during start-up has run before anything is checked.
 * The rating tests steer the prompt by writing counters into the "CV_rating" preferences before a
 * launch, and read ShadowDialog's latest dialog to see whether it showed. A @Before step clears
 * the EventBus singleton, and each test takes its controller through pause, stop and destroy.
 */
package com.cv.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.cv.collage.proapp.InAppActivity;
import com.cv.collage.proapp.ProEvents;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityProTest {

    /** The bus outlives each test's app: drop activities that earlier tests left registered. */
    @Before
    public void freshEventBus() throws Exception {
        // Reflection reaches EventBus's private static default instance. Setting it to null makes
        // the next getDefault() build a new bus, because a static field keeps its value from one
        // test to the next within the same class loader.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // idle() runs every task already queued on the main looper, so dialogs and handlers posted
        // from onCreate or onResume have executed before the caller looks at the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private SharedPreferences ratingPrefs() {
        return AppConfig.getContext().getSharedPreferences("CV_rating", Context.MODE_PRIVATE);
    }

    /**
     * Only an AlertDialog that is still showing counts. A dialog of another class, or one already
     * dismissed, reads as not shown.
     */
    private boolean ratingShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing();
    }

    @Test
    public void backOpensExitDialogAndExitFinishes() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // The start-up premium check against the stand-in store finds nothing bought.
        assertFalse(AppConfig.getInstance().getPreferences().getBoolean("IS_PREMIUM", false));

        // The first Back opens the exit dialog, and its no button dismisses it without finishing
        // the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.no_button).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // The second Back builds a new dialog, which is taken again as the latest; its exit button
        // finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void menuOpensProPageAndFeedbackMail() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // The toolbar shows these entries beside the recent list's own.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.remove_ads) != null && menu.findItem(R.id.report_bug) != null);
        assertTrue(menu.findItem(R.id.sort_by) != null);
        // clickMenuItem returns true when the menu handled the item, after which the next started
        // activity must be the pro page.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.remove_ads));
        assertEquals(InAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.report_bug));
        // The feedback entry starts a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT rather than from the started intent itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Suggestion / feedback ("));
        controller.pause().stop().destroy();
    }

    @Test
    public void purchaseCompletedRebuildsTheScreen() {
        ActivityController<MainActivity> controller = start();
        MainActivity before = controller.get();
        // The pro page covers the start screen while the purchase completes.
        controller.pause().stop();
        // The event is posted while the activity is stopped. After idling, controller.get()
        // returns a different instance, which shows that the activity was recreated.
        EventBus.getDefault().post(new ProEvents.PurchaseCompletedEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, controller.get());
        controller.pause().stop().destroy();
    }

    @Test
    public void ratingPromptShowsOnlyWhenDue() {
        // First launch: not due.
        start().pause().stop().destroy();
        assertFalse(ratingShown());
        // After a single launch the stored count is 1, below the limit, so no prompt shows.
        assertEquals(1, ratingPrefs().getInt("Cv_KEY_LAUNCH_TIMES", 0));

        // More launches than erd_launch_times (5): due.
        ratingPrefs().edit().putInt("Cv_KEY_LAUNCH_TIMES", 5).commit();
        ActivityController<MainActivity> controller = start();
        assertTrue(ratingShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal and the preference write from the negative click finish before
        // the next launch reads them.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        // "No thanks": never again, though still due by the days since the first launch.
        ShadowDialog.reset();
        // A first-hit date of 0 puts the first launch at the epoch, far past the day limit, so
        // only the stored "no thanks" can keep the prompt away.
        ratingPrefs().edit().putLong("Cv_KEY_FIRST_HIT_DATE", 0).commit();
        start().pause().stop().destroy();
        assertFalse(ratingShown());
    }

    @Test
    public void rateNowStartsStoreLinkAndMarksRated() {
        // More days than erd_max_days_after (7) since the first launch: due.
        ratingPrefs().edit().putLong("Cv_KEY_FIRST_HIT_DATE", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000).commit();
        // The first launch is 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms back, one day more than the
        // limit.
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        assertTrue(ratingShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The link is only handed to the system as an intent; nothing is fetched.
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The positive button starts an ACTION_VIEW intent for the app's store page and stores
        // CV_KEY_WAS_RATED as true.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cv.collage", store.getDataString());
        assertTrue(ratingPrefs().getBoolean("CV_KEY_WAS_RATED", false));
        controller.pause().stop().destroy();
    }
}
