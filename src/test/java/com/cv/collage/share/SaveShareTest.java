/*
 * Robolectric tests, in native graphics mode so bitmaps are really drawn and encoded, open
 * CollageActivity on two generated photos, tap save and check what follows. They cover the saved
 * file, its ImageDbHelper row and media scan, the share dialog with its targets and home button,
 * the layout on a phone-sized screen, recreation, and a save that cannot be written. setUp
 * replaces the asset catalog's entries with the single two-cell layout TWO, and tearDown puts the
 * saved entries back, so during a test the catalog holds only that layout. The editor loads and
 * saves off the main thread, so settle alternates sleeps with main-looper idling, both after setup
 * and after the save tap. dialog and share reach the FragmentDialog by its tag and the
 * ShareFragment inside it.
 */
package com.cv.collage.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cv.collage.R;
import com.cv.collage.activity.MainActivity;
import com.cv.collage.collages.activity.CollageActivity;
import com.cv.collage.collages.presets.AssetCollageCatalog;
import com.cv.collage.collages.presets.LayoutItem;
import com.cv.collage.dialog.FragmentDialog;
import com.cv.collage.model.ImageItem;
import com.cv.collage.recent.RecentImagesFragment;
import com.cv.collage.storage.ImageDbHelper;
import com.cv.collage.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Saving a collage from the editor and sharing it: the file and its row, the share dialog with
 * its targets, "home" back to the recent list, and the dialog across recreation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
    /** A plain two-photo layout of the tests' own: two cells side by side. */
    private static final String TWO = "{'root':{'object':{'r_shape':["
            + "{'id':'a','points':[0,0,500,1000]},{'id':'b','points':[500,0,1000,1000]}]}}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the catalog's own entries while a test runs, for tearDown to put back.
     */
    private final List<LayoutItem> catalog = new ArrayList<>();
    private ActivityController<CollageActivity> controller;
    private CollageActivity activity;

    @Before
    public void setUp() throws Exception {
        // The native graphics runtime sets up its buffer classes on first use; doing that here on
        // the main thread keeps the editor's loader thread from racing the main thread into it.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // FileProvider's static cache keeps the roots of the first test's directories; clearing it
        // lets each test's new files directory resolve.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        List<LayoutItem> items = AssetCollageCatalog.getInstance(app).getItems();
        catalog.addAll(items);
        items.clear();
        LayoutItem item = new LayoutItem();
        item.setTitle("two");
        item.setPhotoCount(2);
        // Single quotes keep TWO readable as a literal; they become double quotes here, and the
        // item is parsed before the editor starts.
        item.setJsonText(TWO.replace('\'', '"'));
        item.parseJson();
        items.add(item);
    }

    @After
    public void tearDown() {
        List<LayoutItem> items = AssetCollageCatalog.getInstance(app).getItems();
        items.clear();
        items.addAll(catalog);
        // Closing the static helper and setting it to null keeps the next test from reusing this
        // test's database.
        if (ImageDbHelper.instance != null) {
            ImageDbHelper.instance.close();
            ImageDbHelper.instance = null;
        }
    }

    private String photo(String name, int color) throws Exception {
        // A 60 by 40 solid-colour image saved as PNG in the cache directory; only its path goes to
        // the editor.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Lets the loader threads finish, idling the main looper meanwhile. */
    private static void settle() throws InterruptedException {
        // 40 rounds of a 10 ms sleep plus 50 ms of looper time. That gives the loader threads
        // about 400 ms of real time and moves the main-looper clock on by 2 s for posted and
        // delayed steps.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Opens the editor on two photos, then taps its save button. */
    private void saveFromEditor() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("red.png", Color.RED));
        paths.add(photo("blue.png", Color.BLUE));
        controller = Robolectric.buildActivity(CollageActivity.class,
                new Intent(app, CollageActivity.class).putStringArrayListExtra("COLLAGE_URIS", paths)).setup();
        activity = controller.get();
        // The first settle lets the photos load into the layout; the second lets the save write
        // the file and show the dialog.
        settle();
        activity.findViewById(R.id.save_item_button).performClick();
        settle();
    }

    private FragmentDialog dialog() {
        return (FragmentDialog) activity.getSupportFragmentManager().findFragmentByTag("CollageActivity");
    }

    private ShareFragment share() {
        // The share content lives in the dialog's child fragment manager, inside its
        // dialog_content container.
        return (ShareFragment) dialog().getChildFragmentManager().findFragmentById(R.id.dialog_content);
    }

    /** Taps the share target at position in the dialog's list. */
    private void tapTarget(int position) {
        RecyclerView list = share().shareList;
        // A 600 by 200 layout pass binds holders for the targets so the one at the given position
        // can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void saveWritesFileAndRowThenShowsShareDialogWithPathAndResolution() throws Exception {
        saveFromEditor();

        ShareFragment share = share();
        // The fragment's imageId is the id of the saved row, which links the dialog to the
        // database.
        ImageItem row = ImageDbHelper.getInstance(app).getImage(share.imageId);
        File file = new File(row.getPath());
        assertTrue(file.isFile());
        assertEquals(file.getName(), row.getName());
        // The date is passed as the message so a failed pattern check shows it.
        assertTrue(row.getCreateDate(), row.getCreateDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The saved path was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(row.getPath()));

        assertTrue(dialog().getDialog().isShowing());
        View content = dialog().getView();
        assertEquals("Saved", ((TextView) content.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Home", ((Button) content.findViewById(R.id.dialog_button)).getText().toString());
        assertEquals(row.getPath(), share.pathView.getText().toString());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(row.getPath(), bounds);
        // The file is 2000 pixels wide. The height is read back from the file, and the resolution
        // line shows the pair as width X height.
        assertEquals(2000, bounds.outWidth);
        assertEquals("2000 X " + bounds.outHeight, share.resolutionView.getText().toString());
        assertEquals(View.VISIBLE, share.resolutionView.getVisibility());
    }

    @Test
    public void eachTargetSendsTheFileAsContentUriAndAMissingAppSaysSo() throws Exception {
        saveFromEditor();
        String path = share().pathView.getText().toString();
        Uri uri = FileProvider.getUriForFile(app, "com.cv.collage.provider", new File(path));
        assertEquals("content", uri.getScheme());

        // Nothing installed: WhatsApp is named as missing and nothing starts.
        tapTarget(3);
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Targets 0 to 3 name an app package. The last one, More, has none, so its intent is not
        // bound to a package and getPackage returns null.
        String[] packages = {"com.instagram.android", "com.facebook.katana",
                "com.google.android.apps.plus", "com.whatsapp", null};
        String[] labels = {"Instagram", "Facebook", "Google+", "WhatsApp", "More"};
        for (int i = 0; i < packages.length; i++) {
            if (packages[i] != null) {
                // Packages are installed cumulatively, each one just before its own tap.
                install(packages[i]);
            }
            tapTarget(i);
            View row = share().shareList.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.share_text)).getText().toString());
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals("image/jpg", sent.getType());
            // Every target sends the same content uri built from the saved path, with read
            // permission granted.
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }

        // Tapping the preview opens the image in a viewer.
        share().imageView.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
    }

    /**
     * 360 by 640 dp at xhdpi, which is twice mdpi density, makes a 720 by 1280 pixel screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theResolutionEveryTargetAndHomeShowInsideTheDialogAndATapThereReachesIt() throws Exception {
        saveFromEditor();
        View window = dialog().getDialog().getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        shown.add(share().resolutionView);
        shown.add(dialog().getView().findViewById(R.id.dialog_button));
        // Collects all five targets. shown then holds the resolution at index 0, the home button
        // at 1, and targets 0 to 4 at indexes 2 to 6.
        for (int i = 0; i < 5; i++) {
            shown.add(share().shareList.findViewHolderForAdapterPosition(i).itemView);
        }
        int[] at = new int[2];
        for (View view : shown) {
            view.getLocationInWindow(at);
            // Each view has a size and lies wholly inside the dialog's window.
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(at[0] >= 0 && at[0] + view.getWidth() <= window.getWidth());
            assertTrue(at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight());
        }

        // A finger on WhatsApp, not installed, reaches its handler through the window.
        View whatsApp = shown.get(5);
        // shown.get(5) is target 3, the one not installed; its position in the window gives the
        // centre point for the touch.
        whatsApp.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action,
                    at[0] + whatsApp.getWidth() / 2f, at[1] + whatsApp.getHeight() / 2f, 0);
            // Down and then up at the same point and time, sent through the window's decor view so
            // that hit testing picks the view.
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the click that the up event posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeClearsTempFilesFinishesEditorAndRecentListShowsTheCollage() throws Exception {
        saveFromEditor();
        long id = share().imageId;
        // A temporary file in the cache; home is expected to remove it.
        File temp = CommonUtils.saveToCache(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(temp.isFile());

        dialog().getView().findViewById(R.id.dialog_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(temp.exists());
        // Takes the finished editor through destroy before the start screen is built.
        controller.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecentImagesFragment recent = (RecentImagesFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < recent.adapter.getItemCount(); i++) {
            Object item = recent.adapter.getItem(i);
            // The recent list's images are com.cv.collage.items.ImageItem, a different class from
            // the model ImageItem imported here.
            if (item instanceof com.cv.collage.items.ImageItem) {
                shown.add(((com.cv.collage.items.ImageItem) item).id);
            }
        }
        // The listed ids serve as the failure message.
        assertTrue(shown.toString(), shown.contains(id));
    }

    @Test
    public void dialogSurvivesRecreationAndGetsItsListenersBack() throws Exception {
        saveFromEditor();
        FragmentDialog before = dialog();
        String path = share().pathView.getText().toString();

        // recreate destroys the activity and builds a new one, and the dialog fragment comes back
        // from saved state.
        controller.recreate();
        activity = controller.get();
        settle();
        FragmentDialog after = dialog();
        // A new FragmentDialog instance, showing again with the same path.
        assertNotSame(before, after);
        assertTrue(after.getDialog().isShowing());
        assertEquals(path, share().pathView.getText().toString());

        // Back closes the reattached dialog and leaves the editor open.
        activity.onBackPressed();
        // settle runs the dismissal before the fragment lookup.
        settle();
        assertNull(dialog());
        assertFalse(activity.isFinishing());

        // The new editor is the close listener: closing hides its brush bar.
        View brush = activity.findViewById(R.id.brush_id);
        brush.setVisibility(View.VISIBLE);
        // Calls the restored dialog's onDismiss directly. The new activity's brush bar hides,
        // which shows that the dialog reports to the new editor.
        after.onDismiss();
        assertEquals(View.GONE, brush.getVisibility());
    }

    @Test
    public void aFailedSaveSaysSoAndClosesTheEditor() throws Exception {
        // A plain file where the pictures folder belongs: the collage cannot be written.
        File pictures = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir created the directory; deleting it and creating a file at that path
        // leaves a file where the editor writes its pictures.
        pictures.delete();
        pictures.createNewFile();

        saveFromEditor();
        assertEquals("Unable to process your request.", ShadowToast.getTextOfLatestToast());
        // The failed save shows the toast, finishes the editor and opens no share dialog.
        assertTrue(activity.isFinishing());
        assertNull(dialog());
    }
}
