/*
 * Drives AlbumActivity under Robolectric against a ContentProvider registered for the "media"
 * authority. The provider answers every query from the static rows list, whose paths point to real
 * empty files in a TemporaryFolder. setUp adds four rows in the Camera and Screens buckets plus
 * one row whose file never exists. start can grant the storage permission, then launches with
 * limit and minimum extras and waits for the loader view to hide. Tests tap rows in the album,
 * image and selected-item lists, then read adapter items, activity fields and the result intent.
 */
package com.cv.collage.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cv.collage.R;
import com.cv.collage.gallery.activity.AlbumActivity;
import com.cv.collage.gallery.adapter.AlbumItem;
import com.cv.collage.gallery.adapter.ImageItem;
import com.cv.collage.gallery.adapter.SelectedItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Rows of the stand-in media provider: id, display name, file path, bucket name. */
    static final List<Object[]> rows = new ArrayList<>();

    /** Answers MediaStore image queries from {@link #rows}, as Robolectric has no media provider. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Returning true marks the provider as started.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                            String sortOrder) {
            // Projection, selection and sort order are ignored. Every query gets these four
            // columns, in the same order as each row's values.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            // rows is read at query time, so rows added or removed after launch show up on the
            // next reload.
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, while delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Paths of the created files, used to check grid order, selection and the result intent.
     */
    private String camera1, camera2, camera3, screen1;

    @Before
    public void setUp() throws Exception {
        // rows is static, so it is shared between tests and must be emptied before each one.
        rows.clear();
        // Stored oldest first; the loader walks from the last row, so albums list newest first.
        camera1 = addRow("Camera");
        camera2 = addRow("Camera");
        screen1 = addRow("Screens");
        camera3 = addRow("Camera");
        // This path is inside the folder but no file is ever created for it, so the row has no
        // file behind it.
        rows.add(new Object[]{99L, "gone.jpg", folder.getRoot() + "/gone.jpg", "Gone"});
        // "media" is the MediaStore authority, so the activity's image queries reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private String addRow(String bucket) throws Exception {
        // Names and ids come from the current row count, giving img0 to img3 for ids 0 to 3. An
        // addRow after setUp gets id 5, because the id-99 row is already the fifth entry.
        File file = folder.newFile("img" + rows.size() + ".jpg");
        rows.add(new Object[]{(long) rows.size(), file.getName(), file.getPath(), bucket});
        return file.getPath();
    }

    private ActivityController<AlbumActivity> start(int limit, int minimum, boolean granted) {
        // Granting before launch lets the activity find the permission at startup; otherwise the
        // test drives onRequestPermissionsResult itself and does not wait here.
        if (granted) {
            shadowOf((Application) RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // "limit" caps how many images may be picked, and "minimum" is how many the done action
        // needs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("limit", limit).putExtra("minimum", minimum);
        ActivityController<AlbumActivity> controller =
                Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        if (granted) {
            awaitAlbums(controller.get());
        }
        return controller;
    }

    /** Runs the main looper until the loader thread's result is on screen. */
    private static void awaitAlbums(AlbumActivity activity) {
        // The loader view stays visible until a load's result is on screen.
        View loader = activity.findViewById(R.id.loader);
        // Idling once first handles a result that was already posted.
        idle();
        // Sleeps 10 ms and idles up to 500 times, about five seconds. The assertion after the loop
        // fails the test if the loader never hides.
        for (int i = 0; i < 500 && loader.getVisibility() != View.GONE; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertEquals(View.GONE, loader.getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and taps the row at position, as a user would. */
    private static void click(RecyclerView recycler, int position) {
        // The list must be measured and laid out before it creates any view holders.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.scrollToPosition(position);
        // A second layout after scrollToPosition binds the target row even when it started off
        // screen; without it findViewHolderForAdapterPosition can return null.
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs whatever the click posted to the main looper before the test reads state.
        idle();
    }

    private static List<String> gridPaths(AlbumActivity activity) {
        List<String> paths = new ArrayList<>();
        for (Object item : activity.imageItemAdapter.getAdapterItems()) {
            paths.add(((ImageItem) item).path);
        }
        return paths;
    }

    /**
     * Albums are found by name instead of a fixed position, and an AssertionError is thrown when
     * the name is missing.
     */
    private static int albumIndex(AlbumActivity activity, String name) {
        List items = activity.albumItemAdapter.getAdapterItems();
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(((AlbumItem) items.get(i)).name)) {
                return i;
            }
        }
        throw new AssertionError("no album " + name);
    }

    @Test
    public void listsAlbumsOfExistingFilesAndReloadsOnMediaChange() throws Exception {
        // Limit 15 and minimum 2.
        AlbumActivity activity = start(15, 2, true).get();

        // The row whose file is missing makes no album; the list is shown, the first album open.
        assertEquals(2, activity.albumItemAdapter.getAdapterItemCount());
        assertEquals(View.VISIBLE, activity.albumRecycler.getVisibility());
        // The first album is opened on its own, so the grid already holds all its images.
        AlbumItem first = (AlbumItem) activity.albumItemAdapter.getAdapterItem(0);
        assertEquals(first.getImages().size(), activity.imageItemAdapter.getAdapterItemCount());

        addRow("Downloads");
        // The change notification on the external images URI makes the activity query again; the
        // new Downloads row gives a third album.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        awaitAlbums(activity);
        assertEquals(3, activity.albumItemAdapter.getAdapterItemCount());
    }

    @Test
    public void tappingAnAlbumShowsItsImagesNewestFirst() {
        AlbumActivity activity = start(15, 2, true).get();

        click(activity.albumRecycler, albumIndex(activity, "Screens"));
        assertEquals(List.of(screen1), gridPaths(activity));

        click(activity.albumRecycler, albumIndex(activity, "Camera"));
        // Rows 3, 1 and 0 in reverse order: the walk from the last row puts the newest Camera
        // image first.
        assertEquals(List.of(camera3, camera2, camera1), gridPaths(activity));
    }

    @Test
    public void selectingPastTheLimitToastsAndDoesNotAdd() {
        // A limit of 2 lets the third tap test the cap; the minimum of 1 plays no part here.
        AlbumActivity activity = start(2, 1, true).get();
        click(activity.albumRecycler, albumIndex(activity, "Camera"));

        // The Camera grid runs camera3, camera2, camera1, so these taps pick camera3 and then
        // camera2.
        click(activity.imageRecycler, 0);
        click(activity.imageRecycler, 1);
        assertEquals(2, activity.selectedItemAdapter.getAdapterItemCount());
        assertTrue(ShadowToast.getLatestToast() == null);

        click(activity.imageRecycler, 2);
        assertEquals(2, activity.selectedItems.size());
        assertEquals(2, activity.selectedItemAdapter.getAdapterItemCount());
        // The expected text swaps %d for 2 by plain string replace, so the resource must hold a
        // literal %d placeholder.
        assertEquals(activity.getString(R.string.limit_exceeded).replace("%d", "2"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAStripItemRemovesIt() {
        AlbumActivity activity = start(15, 2, true).get();
        click(activity.albumRecycler, albumIndex(activity, "Camera"));
        // Picks camera3 and then camera2; the strip keeps pick order.
        click(activity.imageRecycler, 0);
        click(activity.imageRecycler, 1);
        assertEquals("2", activity.counterText.getText().toString());

        // Strip position 0 holds camera3, so tapping it leaves only camera2.
        click(activity.selectedRecycler, 0);
        assertEquals(1, activity.selectedItemAdapter.getAdapterItemCount());
        assertEquals(camera2, activity.selectedItems.get(0).path);
        assertEquals("1", activity.counterText.getText().toString());
        // Below the minimum again, so the counter turns back to grey.
        assertEquals(activity.getResources().getColor(R.color.grey_600),
                activity.counterText.getCurrentTextColor());
    }

    @Test
    public void doneNeedsTheMinimumThenReturnsThePickedPaths() {
        // Minimum 2, so one pick is not enough to finish.
        AlbumActivity activity = start(15, 2, true).get();
        click(activity.albumRecycler, albumIndex(activity, "Camera"));
        click(activity.imageRecycler, 0);

        // With one pick, the done action is refused and the activity keeps running.
        activity.endView.performClick();
        assertFalse(activity.isFinishing());

        click(activity.albumRecycler, albumIndex(activity, "Screens"));
        // Switching albums keeps the earlier pick. The second pick reaches the minimum, which
        // turns the done text white.
        click(activity.imageRecycler, 0);
        assertEquals(activity.getResources().getColor(R.color.white),
                ((TextView) activity.findViewById(R.id.done)).getCurrentTextColor());
        activity.endView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<SelectedItem> images =
                shadowOf(activity).getResultIntent().getParcelableArrayListExtra("images");
        // The result list follows pick order across albums: camera3 from Camera, then screen1 from
        // Screens.
        assertEquals(camera3, images.get(0).path);
        assertEquals(screen1, images.get(1).path);
    }

    @Test
    public void backLeavesWithoutAResult() {
        AlbumActivity activity = start(15, 2, true).get();
        click(activity.albumRecycler, albumIndex(activity, "Camera"));
        click(activity.imageRecycler, 0);
        // Back leaves with RESULT_CANCELED even while an image is selected.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void selectionAndOpenAlbumSurviveRecreation() {
        ActivityController<AlbumActivity> controller = start(15, 2, true);
        click(controller.get().albumRecycler, albumIndex(controller.get(), "Screens"));
        click(controller.get().imageRecycler, 0);

        // recreate builds a new activity instance, so its albums must be awaited again.
        controller.recreate();
        AlbumActivity activity = controller.get();
        awaitAlbums(activity);
        assertEquals(screen1, activity.selectedItems.get(0).path);
        // The grid shows Screens, the album open before recreation, not the first album opened by
        // default.
        assertEquals(List.of(screen1), gridPaths(activity));
        // The strip and the counter show the restored selection.
        assertEquals(1, activity.selectedItemAdapter.getAdapterItemCount());
        assertEquals("1", activity.counterText.getText().toString());
    }

    @Test
    public void theEmptyViewGoesOnceAReloadFindsImages() {
        // The rows are copied and removed, so the first load finds no images and the empty view
        // appears.
        List<Object[]> images = new ArrayList<>(rows);
        rows.clear();
        AlbumActivity activity = start(15, 2, true).get();
        View empty = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        rows.addAll(images);
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        awaitAlbums(activity);
        // Still two albums after the rows are restored, since the row without a file is dropped
        // again.
        assertEquals(2, activity.albumItemAdapter.getAdapterItemCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void denialShowsSnackbarToSettingsAndGrantThenShowsAlbums() {
        AlbumActivity activity = start(15, 2, false).get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1000 is passed by hand with a denial. shouldShowRequestPermissionRationale
        // is left false, so the denial counts as final.
        activity.onRequestPermissionsResult(1000, permissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        // Asked before and not to be asked again: the Snackbar leads to the app's settings.
        Snackbar.SnackbarLayout bar = findSnackbar(activity.getWindow().getDecorView());
        assertNotNull(bar);
        assertEquals(activity.getString(R.string.permission_force),
                ((TextView) bar.findViewById(android.support.design.R.id.snackbar_text)).getText()
                        .toString());
        // The loader is hidden after the denial, so no load is left showing.
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
        bar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:com.cv.collage", settings.getDataString());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // After a real grant, the same callback with PERMISSION_GRANTED starts the load.
        activity.onRequestPermissionsResult(1000, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        awaitAlbums(activity);
        assertEquals(View.VISIBLE, activity.albumRecycler.getVisibility());
        assertEquals(2, activity.albumItemAdapter.getAdapterItemCount());
    }

    @Test
    public void denialThatMayStillBeAskedOffersToAskAgain() {
        AlbumActivity activity = start(15, 2, false).get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Rationale set to true marks the permission as still askable, which selects the other
        // Snackbar text and action.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(permissions[0], true);
        activity.onRequestPermissionsResult(1000, permissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        Snackbar.SnackbarLayout bar = findSnackbar(activity.getWindow().getDecorView());
        assertEquals(activity.getString(R.string.permission_info),
                ((TextView) bar.findViewById(android.support.design.R.id.snackbar_text)).getText()
                        .toString());
        Object startRequest = shadowOf(activity).getLastRequestedPermission();
        bar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // The request seen before the tap is compared by identity, so only a new request made by
        // the action passes, and it must again use code 1000.
        assertNotSame(startRequest, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * Depth-first search of the view tree that returns the first SnackbarLayout found, or null
     * when there is none.
     */
    private static Snackbar.SnackbarLayout findSnackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            return (Snackbar.SnackbarLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Snackbar.SnackbarLayout found = findSnackbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
