/*
 * Shows saved images in a grid grouped under date headers, read from ImageDbHelper, with an empty
 * view whenever the database returns no date groups. buildItems turns each date group into a
 * full-width header followed by one-column image cards, and refresh rebuilds the whole list after
 * grouping, sorting or deletion changes. A long click or the selection menu item starts a
 * contextual action mode for sharing or deleting several images; while it runs, itemMenuEnabled
 * keeps the per-item bottom sheet closed, and onDestroyActionMode restores it. Grouping and
 * sorting choices are written to PreferenceStore as SQL fragments before each rebuild. Banner ads
 * load when the view is created and are destroyed, along with the shared database helper, in
 * onDestroy.
 */
package com.cv.collage.recent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.cv.collage.activity.MainActivity;
import com.cv.collage.items.HeaderItem;
import com.cv.collage.items.ImageItem;
import com.cv.collage.proapp.BannerAdManager;
import com.cv.collage.storage.ImageDbHelper;
import com.cv.collage.storage.PreferenceStore;
import com.cv.collage.text.TextHolder;
import com.cv.collage.utils.AssetUtils;
import com.cv.collage.utils.AutoFitGridLayoutManager;
import com.cv.collage.utils.IconStyles;
import com.cv.collage.utils.ResourceHelper;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.a.f;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RecentImagesFragment extends Fragment {
    /**
     * Wraps itemAdapter, serves as the RecyclerView's adapter and holds the selection state that
     * the action mode reads and clears.
     */
    public FastAdapter adapter;
    /**
     * Set by startSelection and cleared in onDestroyActionMode, so it is non-null only while a
     * selection mode is running.
     */
    public ActionMode actionMode;
    public LinearLayout emptyView;
    public BannerAdManager bannerAds;
    public com.mikepenz.fastadapter.adapters.ItemAdapter itemAdapter;
    /**
     * Built in onCreateView with the selection menu and ActionModeCallback; selection starts,
     * pre-clicks and the title updates all go through it.
     */
    private com.mikepenz.a.a_2 selectionExtension;
    /**
     * Starts true, so the item menu works until a selection actually begins.
     */
    public boolean itemMenuEnabled = true;

    public RecyclerView recyclerView;
    /**
     * getActivity() is null once the fragment is detached, and the cast fails if the host is not a
     * MainActivity.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.recent_layout, container, false);

        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        getMainActivity().setToolbarTitle(ResourceHelper.getString(R.string.recent_file));
        ImageView imageView = (ImageView) rootView.findViewById(R.id.empty_image_view);
        imageView.setImageDrawable(IconStyles.greyIcon(CommunityMaterial.Icon.cmd_file_image, 100));

        recyclerView =  (RecyclerView) rootView.findViewById(R.id.recycler_image_view);
        // The width comes from getColumnWidth, so the grid shows three to five columns depending
        // on the screen.
        final AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(getActivity(), getColumnWidth());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<>();
        adapter = FastAdapter.with(itemAdapter);
        adapter.setHasStableIds(true);
        // The empty view is driven by a database query rather than by the adapter, so this can run
        // before any items are added.
        updateEmptyView();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // A header takes the whole row; for example, with four columns it returns 4. An
                // image card takes one cell, and any other view type gets -1.
                int type = adapter.getItemViewType(i);

                if (type==R.id.header_id) {
                    return layoutManager.spanCount;

                } else if (type==R.id.img_card_view){
                    return 1;
                } else {
                    return -1;
                }
            }
        });


        // Using Selection Cab
        selectionExtension = new com.mikepenz.a.a_2(adapter, R.menu.recent_image_select_menu, new ActionModeCallback());

        recyclerView.setAdapter(adapter);
        // Items are added after the adapter is attached, so the first layout pass already has the
        // full list.
        itemAdapter.add(buildItems());
        // With these flags, a long click selects an item and further taps can add to the
        // selection.
        adapter.withSelectable(true);
        adapter.withMultiSelect(true);
        adapter.withSelectOnLongClick(true);

        adapter.withOnPreClickListener(new OnClickListener<ImageItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ImageItem> adapter, ImageItem item, int position) {

                // A null result counts as not handled, so the regular click listener below still
                // runs.
                Boolean handled = selectionExtension.a(item);
                if (handled != null) {
                    return handled;
                } else {
                    return false;
                }
            }
        });

        adapter.withOnClickListener(new OnClickListener<ImageItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ImageItem> adapter,ImageItem item, int position) {
                // While a selection is open, a tap only refreshes the title with the current
                // count, such as "3 " followed by the item_selected text; otherwise the tapped
                // image file is opened.
                if (selectionExtension.a() != null) {

                    String title = ""+RecentImagesFragment.this.adapter.getSelectedItems().size()+" "+ ResourceHelper.getString(R.string.item_selected);
                    selectionExtension.a().setTitle(title);
                } else {
                    AssetUtils.openImage(item.path, getContext());
                }
                return false;
            }
        });

        adapter.withEventHook(new com.mikepenz.fastadapter.listeners.ClickEventHook<ImageItem>() {

            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                // Only image cards get the hook on their menu button; returning null for header
                // holders binds nothing.
                if (viewHolder instanceof ImageItem.ViewHolder) {
                    return ((ImageItem.ViewHolder) viewHolder).menuButton;
                }
                return null;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<ImageItem> adapter, ImageItem item) {
                // The item menu stays closed while itemMenuEnabled is false, i.e. between
                // startSelection and onDestroyActionMode.
                if (itemMenuEnabled) {
                    showItemMenu(item, position);
                }
            }
        });

        adapter.withOnLongClickListener(new OnLongClickListener<ImageItem>() {
            @Override
            public boolean onLongClick(View v, IAdapter<ImageItem> adapter, ImageItem item, int position) {

                startSelection(position);
                // The long click counts as consumed only when a mode actually started; a long
                // press on a header returns false.
                return actionMode != null;
            }
        });

        LinearLayout bannerContainer =  (LinearLayout) rootView.findViewById(R.id.banner_container);
        bannerAds = new BannerAdManager(getActivity(), bannerContainer);
        // The ad is loaded each time the view is created; onDestroy releases it.
        bannerAds.loadAd();

        return rootView;
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items that were already in the menu, so only the recent_image_menu
        // entries appear.
        menu.clear();
        inflater.inflate(R.menu.recent_image_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.sort_by:
                showSortDialog();
                return true;

            case R.id.grope_by:
                showGroupByDialog();
                return true;

            case R.id.selection_mode:
                // Position 1 is the first image card because buildItems always puts a header at
                // position 0; with no date groups there is nothing to select.
                if (getDateGroups().size() > 0) {
                    startSelection(1);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void startSelection(int position) {

        // Returns the started mode, or null when none starts at that position.
        actionMode = selectionExtension.a((AppCompatActivity) getActivity(), position);
        // This blocks the per-item bottom menu while selecting. onDestroyActionMode turns it back
        // on; where no mode starts, e.g. on a header, it stays on.
        itemMenuEnabled = actionMode == null;
        if (actionMode != null) {
            String title = ""+adapter.getSelectedItems().size()+" "+ResourceHelper.getString(R.string.item_selected);
            actionMode.setTitle(title);
        }
    }
    public void refresh() {

        // The list is rebuilt from fresh database queries rather than patched, so the current
        // grouping and sorting preferences take effect.
        itemAdapter.clear();
        itemAdapter.add(buildItems());
        adapter.notifyDataSetChanged();
        // This runs after the rebuild, so the empty view reflects the new database state.
        updateEmptyView();
    }

    public void updateEmptyView() {
        if (getDateGroups().size() == 0)  {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showGroupByDialog() {

        // The stored grouping index preselects the matching radio choice.
        int groupByCode = AssetUtils.getGroupByIndex(getContext());
        String[] array = {getString(R.string.group_by_data),
                getString(R.string.group_by_month),
                getString(R.string.group_by_year)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.group_by)
                .setSingleChoiceItems(array, groupByCode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceStore store = AppConfig.getInstance().getPreferenceStore();

                        // Choices 0, 1 and 2 group create_date by day, month or year text; for
                        // example, the month format yields year-month strings. An index outside 0
                        // to 2 stores nothing but still refreshes.
                        switch (which) {
                            case 0:
                                store.putString("RECENT_IMAGE_GROUPING", " strftime ('%Y-%m-%d', create_date) ");
                                break;

                            case 1:
                                store.putString("RECENT_IMAGE_GROUPING", " strftime ('%Y-%m', create_date) ");
                                break;

                            case 2:
                                store.putString("RECENT_IMAGE_GROUPING", " strftime ('%Y', create_date) ");
                                break;
                        }
                        // The rebuild follows the store so that the new grouping is queried.
                        refresh();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public void showSortDialog() {

        // The stored sort index preselects the ascending or descending choice.
        int sortingCode = AssetUtils.getSortIndex(getContext());
        String[] array = {getString(R.string.sort_ascending), getString(R.string.sort_by_descending)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.sort_by)
                .setSingleChoiceItems(array, sortingCode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PreferenceStore store = AppConfig.getInstance().getPreferenceStore();
                        switch (which) {
                            case 0:
                                // Two keys are written in the same direction: one orders by
                                // selected_date, the other by create_date.
                                store.putString("RECENT_IMAGE_SORTING", " ORDER BY selected_date  ASC");
                                store.putString("RECENT_SORTING", " ORDER BY create_date ASC");
                                break;
                            case 1:
                                store.putString("RECENT_IMAGE_SORTING", " ORDER BY selected_date DESC");
                                store.putString("RECENT_SORTING", " ORDER BY create_date DESC");
                                break;
                        }
                        refresh();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }



    /**
     * For each date group, adds a header with the formatted date and a count such as "3 " plus the
     * photos text, then one card per image. Two groups holding 3 and 1 images give 6 items:
     * header, 3 cards, header, 1 card. getImagesForDate is queried twice per group, once for the
     * count and once for the cards.
     */
    public List<com.mikepenz.fastadapter.items.AbstractItem> buildItems() {
        List<com.mikepenz.fastadapter.items.AbstractItem> list = new ArrayList<>();

        for (TextHolder date: getDateGroups()) {

            HeaderItem headerItem = new HeaderItem();
            headerItem.title = AssetUtils.formatDateTitle(date.getText());
            headerItem.count =  getImagesForDate(date.getText()).size() + " " + getString(R.string.photos);
            list.add(headerItem);

            for (com.cv.collage.model.ImageItem image: getImagesForDate(date.getText())) {
                ImageItem imgItem = new ImageItem();
                imgItem.path =image.getPath();
                // The row id lets a delete find this image's row.
                imgItem.id = image.getId();
                imgItem.type = image.getType();
                imgItem.dateText = AssetUtils.formatDate(image.getCreateDate());
                imgItem.title = image.getTitle();
                // The size is read from the file's current length on disk; File.length returns 0
                // for a missing file, so such an image shows zero bytes.
                imgItem.sizeText = Formatter.formatFileSize(getActivity(), new File(image.getPath()).length());
                list.add(imgItem);
            }


        }
        return list;
    }


    /**
     * Each call gets the shared helper and runs a new query; nothing is cached in the fragment.
     */
    public List<com.cv.collage.model.ImageItem> getImagesForDate(String date) {
        ImageDbHelper database = ImageDbHelper.getInstance(getContext());
        return database.getImagesByDate(date);
    }

    public List<TextHolder> getDateGroups() {
        // updateEmptyView, buildItems, deleteItem and the selection menu item all call this, so
        // each of them queries the database again.
        ImageDbHelper database = ImageDbHelper.getInstance(getContext());
        return database.getDates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerAds is only assigned in onCreateView, which may not have run before destruction.
        if (null != bannerAds) {
            bannerAds.destroyAd();
        }

        try {
            // The shared helper is closed and the static field cleared. Any exception is logged to
            // Crashlytics instead of leaving onDestroy().
            if (ImageDbHelper.instance  != null) {
                ImageDbHelper.instance.close();
                ImageDbHelper.instance = null;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The adapter writes its own state into the bundle first, then the base class stores the
        // fragment state in that same bundle.
        super.onSaveInstanceState(adapter.saveInstanceState(bundle));
    }



    class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(final ActionMode mode, Menu menu) {

            // The share and delete icons are set on the inflated menu each time a selection mode
            // is created.
            menu.findItem(R.id.share).setIcon(IconStyles.lightIcon(CommunityMaterial.Icon.cmd_share));
            menu.findItem(R.id.delete).setIcon(IconStyles.lightIcon(CommunityMaterial.Icon.cmd_delete));

            // Return true, so the action mode UI will be shown
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {


            // When getActivity() is null this returns early, and the click is still reported as handled.
            if (getActivity() == null) {
                return true;
            }

            // The selected items are copied into a list before mode.finish(), which ends in
            // onDestroyActionMode and deselects everything; the delete dialog confirms later and
            // relies on this list.
            List<ImageItem> items = new ArrayList<>();
            for (ImageItem image: (Set<ImageItem>) adapter.getSelectedItems()) {
                items.add(image);
            }

            // Any other item id falls through and is still reported as handled.
            switch (item.getItemId()) {

                case R.id.share:
                    shareItems(items);
                    mode.finish();
                    break;

                case R.id.delete:
                    deleteItems(items, true);
                    mode.finish();
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Re-enables the item menu, clears every selection and forgets the mode, so the next
            // long click starts fresh.
            itemMenuEnabled = true;
            adapter.deselect();
            actionMode = null;
            mode.finish();
        }
    }





    /**
     * MenuBuilder and SupportMenuInflater are restricted support-library classes, so lint needs
     * this suppression.
     */
    @SuppressLint("RestrictedApi")
    private void showItemMenu(final ImageItem item, final int position) {

        // A standalone MenuBuilder holds the inflated items without any activity menu; the
        // first_section entry is retitled with the image's title.
        MenuBuilder bottomMenu = new MenuBuilder(AppConfig.getInstance());

        MenuInflater inflater = new SupportMenuInflater(AppConfig.getInstance());
        inflater.inflate(R.menu.recent_image_bottom_menu, bottomMenu);
        bottomMenu.findItem(R.id.first_section).setTitle(item.title);
        bottomMenu.findItem(R.id.share).setIcon(IconStyles.accentIcon(CommunityMaterial.Icon.cmd_share));
        bottomMenu.findItem(R.id.delete).setIcon(IconStyles.accentIcon( CommunityMaterial.Icon.cmd_delete));

        BottomSheetBuilder builder = new BottomSheetBuilder(getContext(), R.style.AppTheme_BottomSheetDialog)
                .a(0)
                .a(bottomMenu)
                .b(getResources().getColor(R.color.icon_color)).a(new f() {
                    @Override
                    public void a(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.delete:
                                // The adapter position captured when the menu button was clicked
                                // is passed on, so deleteItem removes that entry.
                                deleteItem(item, getActivity(), position, true);
                                break;
                            case R.id.share:
                                shareItem(item);
                                break;
                        }
                    }
                });
        builder.a().show();
    }

    /**
     * Asks for confirmation, then removes the media store entry and file (when requested), the
     * database row and the adapter entry at position. The dialog cannot be dismissed by tapping
     * outside it, and Cancel only closes it.
     */
    public void deleteItem(final ImageItem item, Context context, final int position, final boolean deleteOriginalFile) {

        new MaterialDialog.Builder(context)
                .title(R.string.confirmation)
                .content(R.string.delete_confirm).cancelable(false)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // An item with no path leaves the file, the row and the list unchanged.
                        if (item.getPath() != null) {
                            File file = new File(item.getPath());

                            // The media store entry is removed before the file is deleted. When
                            // deleteOriginalFile is false or the file is already gone, only the
                            // row and the list entry are removed.
                            if (deleteOriginalFile && file.exists()) {
                                AssetUtils.removeFromMediaStore(item.getPath());
                                file.delete();

                            }
                            ImageDbHelper database = ImageDbHelper.getInstance(AppConfig.getInstance());
                            database.deleteImage(item);

                            // Only this single entry is removed; the rest of the list is not
                            // rebuilt.
                            itemAdapter.remove(position);

                            // A full rebuild happens only when the last date group is gone, which
                            // also brings up the empty view.
                            if (getDateGroups().size() == 0) {
                                refresh();
                            }
                        }
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void shareItem(ImageItem item) {
        List<ImageItem> list = new ArrayList<>();
        list.add(item);

        File file = new File(item.getPath());
        // A single share uses the file name as its title, for example "photo.jpg".
        String title = file.getName();

        AssetUtils.shareImages(getContext(), list, title);
    }

    public void shareItems(List<ImageItem> items) {
        // Several images are shared together with an empty title.
        AssetUtils.shareImages(getContext() , items,"");
    }

    /**
     * Shows the same confirmation as deleteItem, then processes each item in order; items with a
     * null path are skipped.
     */
    public void deleteItems(final List<ImageItem> items, final boolean deleteOriginalFile) {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.confirmation)
                .content(R.string.delete_confirm).cancelable(false)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        for (ImageItem item :items) {
                            if (item.getPath() != null) {
                                File file = new File(item.getPath());

                                if (deleteOriginalFile && file.exists()) {
                                    AssetUtils.removeFromMediaStore(item.getPath());
                                    file.delete();
                                }
                                ImageDbHelper database = ImageDbHelper.getInstance(AppConfig.getInstance());
                                database.deleteImage(item);

                                // The list is rebuilt after every deletion, so deleting N images
                                // causes N database reloads.
                                refresh();
                            }
                        }
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Examples: a width of 1440 gives 288 (five columns), 1080 gives 270 (four), and 720 gives 240
     * (three). The boundaries are exclusive: exactly 1260 falls to the divide-by-four case (315),
     * and exactly 800 to the divide-by-three case (266).
     */
    public int getColumnWidth() {

        if (AssetUtils.getScreenWidth() > 1260) {
            return AssetUtils.getScreenWidth() / 5;
        }
        if (AssetUtils.getScreenWidth() > 800) {
            return AssetUtils.getScreenWidth() / 4;
        }
        return AssetUtils.getScreenWidth() / 3;
    }

}
