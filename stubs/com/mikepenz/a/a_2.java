// Stand-in for fastadapter-extensions' ActionModeHelper (not served), under the name its caller uses.
package com.mikepenz.a;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

/**
 * Stand-in for fastadapter-extensions' ActionModeHelper, which is not served: a contextual action
 * mode driven by the adapter's selection. While the mode runs a click toggles an item's
 * selection; the mode ends when the last selected item is tapped or the mode is closed, and then
 * the selection is cleared.
 */
public class a_2 {
    private final FastAdapter fastAdapter;
    private final int menuRes;
    private final ActionMode.Callback callback;
    private ActionMode actionMode;

    /**
     * @param fastAdapter the selectable adapter
     * @param menuRes     the menu the mode shows
     * @param callback    receives the mode's events after this helper's own handling
     */
    public a_2(FastAdapter fastAdapter, int menuRes, ActionMode.Callback callback) {
        this.fastAdapter = fastAdapter;
        this.menuRes = menuRes;
        this.callback = callback;
    }

    /**
     * The running action mode, or null.
     */
    public ActionMode a() {
        return actionMode;
    }

    /**
     * For a pre-click: tapping the only selected item ends the mode and consumes the click (true).
     * Otherwise null, so the adapter handles the click and toggles the selection.
     */
    public Boolean a(IItem item) {
        if (actionMode != null && item.isSelected() && fastAdapter.getSelectedItems().size() == 1) {
            actionMode.finish();
            return true;
        }
        return null;
    }

    /**
     * Starts the mode with the item at position selected, unless a mode runs already or that item
     * cannot be selected. Returns the running mode, or null.
     */
    public ActionMode a(AppCompatActivity activity, int position) {
        if (actionMode == null && fastAdapter.getItem(position).isSelectable()) {
            actionMode = activity.startSupportActionMode(new Callback());
            fastAdapter.select(position);
        }
        return actionMode;
    }

    private class Callback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(menuRes, menu);
            // While the mode runs a plain click selects.
            fastAdapter.withSelectOnLongClick(false);
            return callback.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return callback.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return callback.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            fastAdapter.withSelectOnLongClick(true);
            fastAdapter.deselect();
            callback.onDestroyActionMode(mode);
        }
    }
}
