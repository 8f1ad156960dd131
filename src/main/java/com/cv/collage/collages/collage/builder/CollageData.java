/*
 * Holds the pieces of a built collage. CollageBuilder fills the cell, slot and area lists through
 * add methods that ignore null, and it stores the template and scale. Getters return the live
 * lists, so every holder sees later changes. Only the enabled flag is read and written under the
 * object's lock.
 */
package com.cv.collage.collages.collage.builder;

import com.cv.collage.collages.collage.CollageOptions;
import com.cv.collage.collages.collage.CollageView;
import com.cv.collage.collages.collage.layout.CellGroup;
import com.cv.collage.collages.collage.layout.GroupNode;
import com.cv.collage.collages.collage.layout.ImageLayoutView;
import com.cv.collage.collages.collage.layout.LayoutScaleLine;
import com.cv.collage.collages.collage.layout.SplitLine;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;

import java.util.ArrayList;
import java.util.List;

public class CollageData {

    /**
     * Groups, frames and decorations have no add method here; their contents come only through the
     * lists their getters return.
     */
    private List<GroupNode> groups = new ArrayList<>();


    private List<ZoomLayoutView> cells = new ArrayList<>();

    private List<LayoutScaleLine> areas = new ArrayList<>();

    private List<ImageLayoutView> frames = new ArrayList<>();

    private List<SplitLine> slots = new ArrayList<>();


    /**
     * Guarded by this object's monitor through its two synchronized accessors; no other field is.
     */
    private boolean enabled = true;

    private CollageView collageView;

    private boolean editable = true;

    private CollageOptions template;

    private List<CellGroup> decorations = new ArrayList<>();

    private String name;
    /**
     * Smallest raw image side, set by CollageBuilder.getCollageData.
     */
    private float scale;

    /**
     * Null views are ignored, and addSlot and addArea follow the same rule.
     */
    public void addCell(ZoomLayoutView layoutView) {
        if (layoutView != null) {
            cells.add(layoutView);
        }
    }

    public void addSlot(SplitLine line) {
        if (line != null) {
            slots.add(line);
        }
    }

    public void addArea(LayoutScaleLine area) {
        if (area != null) {
            areas.add(area);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ZoomLayoutView> getCells() {
        return cells;
    }

    public List<LayoutScaleLine> getAreas() {
        return areas;
    }

    public List<GroupNode> getGroups() {
        return groups;
    }

    public List<CellGroup> getDecorations() {
        return decorations;
    }

    public List<SplitLine> getSlots() {
        return slots;
    }

    public List<ImageLayoutView> getFrames() {
        return frames;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCollageView(CollageView collageView) {
        this.collageView = collageView;
    }

    /**
     * setCollageView must have been called first, or this throws a NullPointerException. The
     * cell's content starts being dragged, taken from the view while its bitmap is still set, and
     * the bitmap is cleared afterwards.
     */
    public void startCellDrag(ZoomLayoutView view) {
        collageView.startImageDrag(view.createLayoutData());
        view.setImageBitmap(null);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public CollageOptions getTemplate() {
        return template;
    }

    public void setTemplate(CollageOptions template) {
        this.template = template;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
