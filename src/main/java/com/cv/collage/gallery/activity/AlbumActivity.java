/*
 * Lets the user pick images from external storage, grouped into albums by folder name, and returns
 * the chosen paths to the caller. onStart creates a main-thread Handler and a ContentObserver on
 * external images, then asks for storage permission; a grant posts REFRESH, which runs loadAlbums.
 * A background MediaLoader thread queries MediaStore, groups existing files into albums, stores
 * them in the albums field and posts DISPLAY_RESULT to fill the album list. Album clicks fill the
 * image grid, image clicks append to selectedItems, strip clicks remove them, and the end view
 * returns the list once GalleryConfig.minimum is met. onStop interrupts and joins the loader and
 * drops the handler, so later sendMessage calls are ignored until the next onStart.
 */
package com.cv.collage.gallery.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.R;
import com.cv.collage.gallery.adapter.AlbumItem;
import com.cv.collage.gallery.adapter.ImageItem;
import com.cv.collage.gallery.adapter.SelectedItem;
import com.cv.collage.utils.IconStyles;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumActivity extends StoragePermissionActivity {

    /**
     * Message codes handled by the switch in the Handler built in onStart; the loader thread sends
     * them through sendMessage so all view updates happen on the main thread.
     */
    private static final int MESSAGE_CODE_REFRESH = 1001;
    private static final int MESSAGE_CODE_START_LOADER = 2001;
    private static final int MESSAGE_CODE_DISPLAY_RESULT = 2002;
    private static final int MESSAGE_CODE_NO_STORAGE = 2005;

	public RecyclerView albumRecycler;
	public RecyclerView imageRecycler;
    public RecyclerView selectedRecycler;
	public ItemAdapter imageItemAdapter;
	public FastAdapter albumFastAdapter;
	public ItemAdapter albumItemAdapter;
	public ItemAdapter selectedItemAdapter;
	public FastAdapter selectedFastAdapter;
    public TextView counterText;
    public TextView doneText;
    public LinearLayout endView;
    public LinearLayout emptyView;
    private TextView errorText;
    private ProgressBar loader;
    private ContentObserver contentObserver;
    private Handler handler;
    private Thread loaderThread;
    /**
     * Volatile because MediaLoader assigns it on its own thread, while DISPLAY_RESULT and
     * updateEmptyView read it on the main thread.
     */
    private volatile ArrayList<AlbumItem> albums;
    /**
     * Selection in the order it was made; the strip adapter mirrors this list index for index.
     * Clicks append without checking, so one path can be present twice.
     */
    public ArrayList<SelectedItem> selectedItems = new ArrayList<>();
    /**
     * Index of the album last clicked in the album list; saved across recreation and reselected
     * each time DISPLAY_RESULT refills the list.
     */
    public int currentPosition = 0;
    /**
     * Column order matters: MediaLoader reads id, name, path and bucket by indexes 0 to 3 of this
     * array.
     */
    private final String[] mediaProjection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album);
        setAnchorView(findViewById(R.id.layout_album_select));
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // Defaults apply when the caller passes no extras: up to 15 images, at least 2. They are
        // stored in static fields, so every reader of GalleryConfig sees the latest launch's
        // values.
        GalleryConfig.limit = intent.getIntExtra("limit", 15);
        GalleryConfig.minimum = intent.getIntExtra("minimum", 2);

        errorText = (TextView) findViewById(R.id.text_view_error);
        errorText.setVisibility(View.INVISIBLE);

        loader = (ProgressBar) findViewById(R.id.loader);

        albumRecycler = (RecyclerView) findViewById(R.id.recycleView);
        imageRecycler = (RecyclerView) findViewById(R.id.image_view);
        selectedRecycler = (RecyclerView) findViewById(R.id.button_image);
        counterText = (TextView) findViewById(R.id.imageCounter);
        doneText = (TextView) findViewById(R.id.done);

        endView = (LinearLayout) findViewById(R.id.endView);
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below the minimum the tap does nothing; updateCounter greys the counter and done
                // text to show this state.
                if (selectedItems.size() >= GalleryConfig.minimum) {
                    finishWithSelection();
                }
            }
        });
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        ImageView imageView = (ImageView) findViewById(R.id.empty_image_view);
        imageView.setImageDrawable(IconStyles
                .greyIcon(CommunityMaterial.Icon.cmd_file_image, 100));

        imageItemAdapter = new ItemAdapter<>();
        FastAdapter imageFastAdapter = FastAdapter.with(imageItemAdapter);

        // Three-column grid of image thumbnails for the album currently chosen.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imageRecycler.setLayoutManager(layoutManager);
        imageRecycler.setAdapter(imageFastAdapter);
        imageFastAdapter.withSelectable(true);

        imageFastAdapter.withOnClickListener(new OnClickListener<ImageItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ImageItem> adapter, ImageItem item, int position) {
                // With a limit of 15, the sixteenth click shows the limit_exceeded text formatted
                // with 15 instead of adding.
                if (selectedItems.size() < GalleryConfig.limit) {
                    selectedItems.add(new SelectedItem(item.path));
                    refreshSelectedStrip();
                } else {

                    Toast.makeText(getApplicationContext(), String.format(
                            getString(R.string.limit_exceeded),
                            GalleryConfig.limit), Toast.LENGTH_SHORT)
                            .show();
                }

                return true;
            }
        });
        albumItemAdapter = new ItemAdapter<>();
        albumFastAdapter = FastAdapter.with(albumItemAdapter);

        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(getApplicationContext());
        albumRecycler.setLayoutManager(albumLayoutManager);
        albumRecycler.setAdapter(albumFastAdapter);
        albumFastAdapter.withSelectable(true);

        albumFastAdapter.withOnClickListener(new OnClickListener<AlbumItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AlbumItem> adapter, AlbumItem item, int position) {
                // Replaces the grid's contents with the clicked album's images and remembers the
                // index so a later reload reselects the same album.
                setCurrentPosition(position);
                imageItemAdapter.clear();
                imageItemAdapter.add(item.getImages());

                return true;
            }
        });

        selectedItemAdapter = new ItemAdapter<>();
        selectedFastAdapter = FastAdapter.with(selectedItemAdapter);
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        selectedRecycler.setLayoutManager(selectedLayoutManager);
        selectedRecycler.setAdapter(selectedFastAdapter);
        selectedFastAdapter.withSelectable(true);

        selectedFastAdapter.withOnClickListener(new OnClickListener<SelectedItem>() {
            @Override
            public boolean onClick(View v, IAdapter<SelectedItem> adapter, SelectedItem item, int position) {

                // The click position equals the index in selectedItems because
                // refreshSelectedStrip always re-adds the whole list in order.
                selectedItems.remove(position);
                refreshSelectedStrip();

                return true;
            }
        });
        // Restores the selection and album index after recreation; the image grid itself is
        // refilled only when an album is clicked.
        if (savedInstanceState != null) {
            selectedItems = savedInstanceState.getParcelableArrayList("SELECTED_ITEM");
            // Saved by onSaveInstanceState through getCurrentPosition, which returns currentPosition.
            int position = savedInstanceState.getInt("CURRENT_POSITION");
            setCurrentPosition(position);
            refreshSelectedStrip();
        }
    }

    /**
     * Rebuilds the strip from selectedItems, updates the counter and scrolls to the newest entry;
     * failures are reported to Crashlytics instead of thrown.
     */
    public void refreshSelectedStrip() {
        try {
            selectedItemAdapter.clear();
            selectedItemAdapter.add(selectedItems);
            updateCounter();
            // Last index of the strip; Math.max keeps it at 0 when the strip is empty so no -1 is
            // passed.
            int position = Math.max(0, selectedItemAdapter.getAdapterItemCount() - 1);
            selectedRecycler.smoothScrollToPosition(position);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void updateCounter() {
        try {
            if (selectedItems.size() > 0) {
                counterText.setText(String.valueOf(selectedItems.size()));
            } else {
                counterText.setText(String.valueOf(0));
            }
            // For example, with a minimum of 2, one selected image leaves both texts grey and two
            // turn them white.
            if (selectedItems.size() >= GalleryConfig.minimum) {
                counterText.setTextColor(getResources().getColor(R.color.white));
                doneText.setTextColor(getResources().getColor(R.color.white));
            } else {
                counterText.setTextColor(getResources().getColor(R.color.grey_600));
                doneText.setTextColor(getResources().getColor(R.color.grey_600));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

        // Created without a Looper argument, so it is bound to the thread that runs onStart, the
        // main thread; it is recreated on every start because onStop discards it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_CODE_REFRESH:
                        loadAlbums();
                        break;
                    case MESSAGE_CODE_START_LOADER:
                        loader.setVisibility(View.VISIBLE);
                        albumRecycler.setVisibility(View.INVISIBLE);
                        break;
                    case MESSAGE_CODE_DISPLAY_RESULT:
                        albumItemAdapter.clear();
                        albumItemAdapter.add(albums);
                        // Reselects the album remembered in currentPosition after the list is
                        // refilled.
                        albumFastAdapter.select(getCurrentPosition(), true);
                        updateEmptyView();
                        loader.setVisibility(View.GONE);
                        albumRecycler.setVisibility(View.VISIBLE);
                        break;
                    case MESSAGE_CODE_NO_STORAGE:
                        loader.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        // Passing the handler makes onChange run on the main thread; each change in external
        // images restarts the loader, interrupting any scan in progress.
        contentObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };

        getContentResolver()
                .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false,
                        contentObserver);
        // The outcome arrives through onPermissionGranted or onPermissionDenied below.
        requestStoragePermission();

    }

    /**
     * Shows the empty placeholder when the scan found no albums; a failure, such as albums being
     * null, is logged to Crashlytics instead of thrown.
     */
    public void updateEmptyView() {
        try {
            if (albums.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loader is stopped and joined before the handler is cleared, so no scan keeps running
        // while the activity is stopped; one that has already finished may have queued a message,
        // which is removed next.
        stopLoader();

        getContentResolver().unregisterContentObserver(contentObserver);
        contentObserver = null;
        if (handler != null) {
            // Drops queued messages so none of them touch the views after the stop.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        albums = null;
        selectedItems = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes an OK result carrying data for request code 2000 straight back to this activity's
        // caller and closes.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Shows the spinner first, then restarts the scan; startLoader interrupts and waits for any
     * scan already running.
     */
    private void loadAlbums() {
        sendMessage(MESSAGE_CODE_START_LOADER);
        startLoader(new MediaLoader());
    }

    private class MediaLoader implements Runnable {
        @Override
        public void run() {
            // Lowers this thread's priority so the MediaStore scan competes less with the UI
            // thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // Queries all external images, sorted by DATE_MODIFIED ascending; a null cursor is
            // treated as storage being unavailable.
            Cursor cursor = getApplicationContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaProjection,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED);

            if (cursor == null) {
                sendMessage(MESSAGE_CODE_NO_STORAGE);
                return;
            }

            ArrayList<ImageItem> pictures = new ArrayList<>(cursor.getCount());
            Map<String, AlbumItem> buckets = new HashMap<String, AlbumItem>();

            // Walk from the most recently modified image to the oldest
            if (cursor.moveToLast()) {
                do {
                    // Thread.interrupted also clears the flag; an interrupt from stopLoader ends
                    // the scan without publishing anything or sending DISPLAY_RESULT.
                    if (Thread.interrupted()) {
                        cursor.close();
                        return;
                    }
                    long id = cursor.getLong(cursor.getColumnIndex(mediaProjection[0]));
                    String name = cursor.getString(cursor.getColumnIndex(mediaProjection[1]));
                    String path = cursor.getString(cursor.getColumnIndex(mediaProjection[2]));
                    String bucket = cursor.getString(cursor.getColumnIndex(mediaProjection[3]));

                    // Rows with an empty path or a missing file are skipped, so an album is
                    // created only once it has an image, and no album is ever empty.
                    File file = toFile(path);
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    ImageItem image = new ImageItem(id, name, path);
                    pictures.add(image);

                    if (buckets != null) {
                        // Albums are keyed by bucket display name, so folders sharing a name end
                        // up in one album.
                        AlbumItem albumItem = buckets.get(bucket);
                        if (albumItem == null) {
                            albumItem = new AlbumItem(bucket);
                            buckets.put(bucket, albumItem);
                        }
                        albumItem.getImages().add(image);
                    }

                } while (cursor.moveToPrevious());
            }
            cursor.close();

            ArrayList<AlbumItem> bucketList = null;
            if (buckets != null) {
                // HashMap gives no order, so the album order is not defined; within an album
                // images stay newest first because of the backward walk.
                bucketList = new ArrayList<>(buckets.values());
            }
            // Built on the loader thread and shown only once DISPLAY_RESULT reaches the handler.
            albums = bucketList;
            sendMessage(MESSAGE_CODE_DISPLAY_RESULT);
        }
    }

    /**
     * Returns null for a null or empty path; otherwise a File for the path, which may not exist on
     * disk.
     */
    private static File toFile(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return null;
        }
        // Create a File instance
        File file = null;
        try {
            file = new File(imagePath);
        } catch (Exception ignored) {
        }
        return file;
    }

    /**
     * Stopping first keeps at most one loader thread alive at a time.
     */
    private void startLoader(Runnable loaderImpl) {
        stopLoader();
        loaderThread = new Thread(loaderImpl);
        loaderThread.start();
    }

    /**
     * join blocks the caller until the loader returns; the loader checks for interruption once per
     * cursor row, so the wait lasts at most one row's work.
     */
    private void stopLoader() {
        if (loaderThread != null && loaderThread.isAlive()) {
            loaderThread.interrupt();
            try {
                loaderThread.join();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Ignored when handler is null, which is the case after onStop, so a late loader cannot post
     * to a stopped activity.
     */
    private void sendMessage(int what) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.sendToTarget();
    }

    @Override
    protected void onPermissionGranted() {
        Message message = handler.obtainMessage();
        // The handler answers it by calling loadAlbums.
        message.what = MESSAGE_CODE_REFRESH;
        message.sendToTarget();
    }

    @Override
    protected void onPermissionDenied() {
        // Only hides the spinner and the list; the error text stays invisible.
        loader.setVisibility(View.GONE);
        albumRecycler.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the SelectedItem list as a parcelable extra named "images" with RESULT_OK.
     */
    private void finishWithSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("images", selectedItems);

        setResult(RESULT_OK, data);
        finish();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back when restoring.
        outState.putParcelableArrayList("SELECTED_ITEM", selectedItems);
        outState.putInt("CURRENT_POSITION", getCurrentPosition());
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
