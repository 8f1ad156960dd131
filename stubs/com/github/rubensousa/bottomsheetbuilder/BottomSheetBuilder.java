// Stand-in for the bottomsheetbuilder library's BottomSheetBuilder (not served): a bottom sheet dialog listing a menu.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.a.f;

/**
 * Stand-in for bottomsheetbuilder's BottomSheetBuilder, which is not served: builds a bottom
 * sheet dialog listing a menu. An item with a submenu is a section: its title, then its items.
 * Each row has the menu item's id; tapping it closes the sheet and tells the listener.
 */
public class BottomSheetBuilder {
    private final Context context;
    private final int theme;
    private Menu menu;
    private int textColor;
    private f listener;

    public BottomSheetBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    /**
     * The display mode; this stand-in only draws the list mode (0).
     */
    public BottomSheetBuilder a(int mode) {
        return this;
    }

    public BottomSheetBuilder a(Menu menu) {
        this.menu = menu;
        return this;
    }

    /**
     * Text colour of the item rows.
     */
    public BottomSheetBuilder b(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public BottomSheetBuilder a(f listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Creates the dialog; the caller shows it.
     */
    public BottomSheetDialog a() {
        BottomSheetDialog dialog = new BottomSheetDialog(context, theme);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addItems(dialog, list, menu);
        dialog.setContentView(list);
        return dialog;
    }

    private void addItems(final BottomSheetDialog dialog, LinearLayout list, Menu menu) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setPadding(padding, padding, padding, padding);
            list.addView(row);
            if (item.hasSubMenu()) {
                addItems(dialog, list, item.getSubMenu());
                continue;
            }
            row.setId(item.getItemId());
            row.setTextColor(textColor);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.a(item);
                    }
                }
            });
        }
    }
}
