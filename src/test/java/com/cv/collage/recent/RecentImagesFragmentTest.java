/*
 * Robolectric tests for the recent-collages list. Each test writes collage files and their
 * ImageDbHelper rows with save, starts MainActivity so that RecentImagesFragment reads them, and
 * then acts through the menu, taps, long presses and dialogs. The shown helper flattens the
 * adapter into one string, a header as title|count and an image as its row id, so a single
 * assertion checks grouping, order and counts together. holderAt lays the RecyclerView out at a
 * fixed size so that view holders exist at the requested positions. With saveThree those positions
 * are 0 header, 1 collage2, 2 header, 3 collage1, 4 header, 5 collage3. setUp and closeDatabase
 * reset the static FileProvider cache and the ImageDbHelper instance, and MediaStoreDeletes
 * records the deletes sent to the MediaStore.
 */
package com.cv.collage.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cv.collage.R;
import com.cv.collage.activity.MainActivity;
import com.cv.collage.items.HeaderItem;
import com.cv.collage.items.ImageItem;
import com.cv.collage.storage.ImageDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The recent list on the start screen, driven as a user would: MainActivity started over rows
 * saved through ImageDbHelper.insertImage, then the menu, taps, long presses and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentImagesFragmentTest {
    /**
     * Robolectric builds a new application, with its own files directory and database, for each
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private RecentImagesFragment fragment;

    /** The deletes the app sends to the MediaStore. */
    public static class MediaStoreDeletes extends ContentProvider {
        /**
         * Static so the test can read what the provider instance built by Robolectric recorded;
         * setUp clears it before each test.
         */
        static final List<String> deletes = new ArrayList<>();

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Records the uri, the selection and only the first selection argument as one string.
            // Nothing is actually deleted, so it returns 0.
            deletes.add(uri + " " + selection + " " + args[0]);
            return 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** FileProvider keeps the roots of the first test's directories; each test has new ones. */
    @Before
    public void setUp() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        MediaStoreDeletes.deletes.clear();
        // Registered under the media authority, which MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // uses, so the app's MediaStore deletes land in MediaStoreDeletes.
        Robolectric.setupContentProvider(MediaStoreDeletes.class, "media");
    }

    @After
    public void closeDatabase() {
        // The helper instance is static. Closing it and setting it to null makes the next test's
        // getInstance open a helper over that test's database instead of reusing this one.
        if (ImageDbHelper.instance != null) {
            ImageDbHelper.instance.close();
            ImageDbHelper.instance = null;
        }
    }

    /** Saves a collage file and its row, as the editor's save does. */
    private File save(long id, String createDate) throws IOException {
        File file = new File(app.getFilesDir(), "collage" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes. The card shows this size as 2.05 kB, which is 2048 / 1000 rounded
            // to two decimals.
            out.write(new byte[2048]);
        }
        com.cv.collage.model.ImageItem row = new com.cv.collage.model.ImageItem();
        row.setId(id);
        row.setName(file.getName());
        row.setPath(file.getPath());
        // The create date drives both the day headers and the sort order.
        row.setCreateDate(createDate);
        ImageDbHelper.getInstance(app).insertImage(row);
        return file;
    }

    /** Three collages on three days, two of them in March. */
    private void saveThree() throws IOException {
        save(1, "2024-03-05 10:00:00");
        save(2, "2024-03-20 09:30:00");
        save(3, "2024-02-01 08:00:00");
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work, including the list load, before the fragment is looked up and read.
        idle();
        fragment = (RecentImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list as shown: "title|count" per header, the row id per image. */
    private String shown() {
        List<String> parts = new ArrayList<>();
        // Walks the adapter's positions rather than the laid-out views, so rows off screen are
        // included.
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            Object item = fragment.adapter.getItem(i);
            if (item instanceof HeaderItem) {
                parts.add(((HeaderItem) item).title + "|" + ((HeaderItem) item).count);
            } else {
                parts.add(String.valueOf(((ImageItem) item).id));
            }
        }
        return String.join(", ", parts);
    }

    private ImageItem.ViewHolder holderAt(int position) {
        // A layout pass at 480 by 1600 pixels makes RecyclerView bind view holders. Without it,
        // findViewHolderForAdapterPosition returns null.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 1600);
        return (ImageItem.ViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Picks an entry of the single-choice dialog that is showing. */
    private void choose(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the list item fires the dialog's choice listener as a tap would; idle then lets
        // the list rebuild.
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    /**
     * Presses the positive button of the delete confirmation, since nothing is removed before it;
     * idle runs the work the deletion posts.
     */
    private void confirmDelete() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private Intent startedIntent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsSavedCollagesGroupedByDayNewestFirst() throws IOException {
        saveThree();
        start();

        assertEquals("Recent collages", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Headers are newest day first, each image sits under its own day, and each group here
        // holds one photo.
        assertEquals("20 March 2024|1 photos, 2, 5 March 2024|1 photos, 1, 1 February 2024|1 photos, 3", shown());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        ImageItem.ViewHolder card = holderAt(1);
        assertEquals("collage2.jpg", card.titleView.getText().toString());
        // The card's date drops the seconds and shortens the month name.
        assertEquals("20 Mar 2024 09:30", card.dateView.getText().toString());
        assertEquals("2.05 kB", card.sizeView.getText().toString());
    }

    @Test
    public void emptyViewShowsUntilACollageIsSavedAndTheScreenComesBack() throws IOException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fragment = (RecentImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Read without idling the looper; no rows are saved, so the list is empty.
        assertEquals("", shown());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());

        // The editor saves a collage; back on the start screen the list is read again.
        controller.pause().stop();
        save(1, "2024-03-05 10:00:00");
        // The row was saved while the activity was stopped, and restart and resume bring it into
        // the same fragment's list without a new activity.
        controller.restart().resume();

        assertEquals("5 March 2024|1 photos, 1", shown());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
    }

    @Test
    public void groupByMonthThenSortAscendingChangesTheList() throws IOException {
        saveThree();
        start();

        shadowOf(activity).clickMenuItem(R.id.grope_by);
        // Entry 1 of the group dialog groups by month, so the two images from the same month share
        // one header with a count of 2.
        choose(1);
        assertEquals("March 2024|2 photos, 2, 1, February 2024|1 photos, 3", shown());

        shadowOf(activity).clickMenuItem(R.id.sort_by);
        // The sort dialog opens with entry 1, the newest-first order used so far, checked. Entry 0
        // reverses the order, putting the oldest group first and image 1 before image 2 within the
        // month.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        choose(0);
        assertEquals("February 2024|1 photos, 3, March 2024|2 photos, 1, 2", shown());

        // The dialogs open on what was chosen last.
        shadowOf(activity).clickMenuItem(R.id.grope_by);
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        // Entry 2 groups by year, so one header covers all three images, still oldest first.
        choose(2);
        assertEquals("2024|3 photos, 3, 1, 2", shown());
    }

    @Test
    public void tapOpensTheImageThroughTheFileProvider() throws IOException {
        saveThree();
        start();

        // Position 1 is collage2; outside selection mode a tap opens the image.
        holderAt(1).itemView.performClick();

        Intent view = startedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.cv.collage.provider", view.getData().getAuthority());
        // The file is handed out as a content uri under the app's FileProvider authority, not as a
        // file path.
        assertTrue(view.getData().getPath().endsWith("/collage2.jpg"));
    }

    @Test
    public void selectionModeRetitlesTheBarAndEndsWithTheLastSelection() throws IOException {
        saveThree();
        start();

        shadowOf(activity).clickMenuItem(R.id.selection_mode);
        // Entering selection mode selects the first image, collage2 at position 1, so the count
        // starts at 1.
        assertEquals("1 selected", fragment.actionMode.getTitle().toString());

        // Position 3 is collage1.
        holderAt(3).itemView.performClick();
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
        // A header takes no part in the selection.
        fragment.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The selection still holds the two images. Position 2 was bound by the earlier layout
        // pass, which is why its holder exists here without a call to holderAt.
        assertEquals(2, fragment.adapter.getSelectedItems().size());
        // A second tap on collage1 unselects it.
        holderAt(3).itemView.performClick();
        assertEquals("1 selected", fragment.actionMode.getTitle().toString());
        // In selection mode, taps select or unselect instead of opening, so no activity was
        // started.
        assertNull(startedIntent());

        // Unselecting the last selected image ends the mode.
        holderAt(1).itemView.performClick();
        // Once the mode ends, the selection is empty and the per-item menus are enabled again.
        assertNull(fragment.actionMode);
        assertTrue(fragment.adapter.getSelectedItems().isEmpty());
        assertTrue(fragment.itemMenuEnabled);
    }

    @Test
    public void longPressThenShareSendsTheSelectedFiles() throws IOException {
        saveThree();
        start();

        // A long press on collage2 starts selection mode with it selected, and the tap on position
        // 5 adds collage3.
        holderAt(1).itemView.performLongClick();
        holderAt(5).itemView.performClick();
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
        // Runs the action-mode share entry as if it were tapped; idle lets the chooser start.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.share, 0);
        idle();

        Intent chooser = startedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> names = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            names.add(uri.getLastPathSegment());
        }
        // The intent carries exactly the two selected files, in any order.
        assertTrue(names.contains("collage2.jpg") && names.contains("collage3.jpg") && names.size() == 2);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Sharing ends the selection mode.
        assertNull(fragment.actionMode);
    }

    @Test
    public void bottomSheetDeleteRemovesFileRowAndItemAfterConfirming() throws IOException {
        saveThree();
        start();
        File file = new File(app.getFilesDir(), "collage1.jpg");

        // The menu of collage1 at position 3 opens a bottom sheet. Its delete asks for
        // confirmation first, so the file still exists until confirmDelete.
        holderAt(3).menuButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle();
        assertTrue(file.exists());
        confirmDelete();

        assertFalse(file.exists());
        // getImage(1) no longer yields a path for the deleted id.
        assertNull(ImageDbHelper.getInstance(app).getImage(1).getPath());
        // A single MediaStore delete by file path: the images uri, the _data selection, and the
        // file's path as the argument.
        assertEquals("[" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " _data = ? " + file.getPath() + "]",
                MediaStoreDeletes.deletes.toString());
        // The image leaves the list at once, but its day's header stays with the old count.
        // collage3 therefore moves up to position 4: 0 header, 1 collage2, 2 emptied header, 3
        // header, 4 collage3.
        assertEquals("20 March 2024|1 photos, 2, 5 March 2024|1 photos, 1 February 2024|1 photos, 3", shown());
        assertEquals("collage3.jpg", holderAt(4).titleView.getText().toString());
        // It stays away when the list is read again.
        fragment.refresh();
        // Reading the list again drops the emptied header.
        assertEquals("20 March 2024|1 photos, 2, 1 February 2024|1 photos, 3", shown());
    }

    @Test
    public void bottomSheetShareSendsOneFile() throws IOException {
        saveThree();
        start();

        // Position 1 is collage2, and the bottom sheet's share sends that one file.
        holderAt(1).menuButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();

        // The started intent is a chooser, and the send intent travels inside it as EXTRA_INTENT.
        Intent send = startedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("collage2.jpg", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // With the newest day's only collage deleted, its header leads the list: the selection
        // mode finds nothing to select, and the cards' menus still open.
        holderAt(1).menuButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle();
        confirmDelete();
        // After the delete, position 1 holds a header rather than an image, so selection mode
        // starts nothing and actionMode stays null.
        shadowOf(activity).clickMenuItem(R.id.selection_mode);
        assertNull(fragment.actionMode);
        // collage1 is now at position 2.
        holderAt(2).menuButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        send = startedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("collage1.jpg", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void deletingEverySelectedItemShowsTheEmptyView() throws IOException {
        save(1, "2024-03-05 10:00:00");
        // Both rows share one day, so the list is one header followed by the two images at
        // positions 1 and 2.
        save(2, "2024-03-05 11:00:00");
        start();

        holderAt(1).itemView.performLongClick();
        holderAt(2).itemView.performClick();
        // Runs the action-mode delete entry, which asks for confirmation as the bottom sheet does.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        idle();
        confirmDelete();

        assertEquals("", shown());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertFalse(new File(app.getFilesDir(), "collage1.jpg").exists());
        assertFalse(new File(app.getFilesDir(), "collage2.jpg").exists());
        // No dates remain in the database once both rows are gone.
        assertTrue(ImageDbHelper.getInstance(app).getDates().isEmpty());
    }
}
