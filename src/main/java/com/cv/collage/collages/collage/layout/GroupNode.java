/*
 * Keeps a rectangle plus two lists of linked layout items and moves them together vertically.
 * linkBottom feeds topChildren and linkLeft feeds bottomChildren. moveTop and moveBottom shift the
 * group's own bounds by the size of dy and pass the move on to every linked item. containsPoint
 * widens the hit area with a band across each linked ClippedPathLayout edge, so a touch near a
 * shared border still lands on the group.
 */
package com.cv.collage.collages.collage.layout;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout grouping; moves its linked children along with its own bounds.
 */

public class GroupNode implements LayoutItem {

    private RectF bounds;
    private List<LayoutItem> bottomChildren;
    private List<LayoutItem> topChildren;
    /**
     * Rebuilt on each containsPoint call: the group's own bounds come first, then one band for
     * each ClippedPathLayout child.
     */
    private List<RectF> hitRects;
    private RectF cachedBounds;
    private String name;


    {
        bottomChildren = new ArrayList<LayoutItem>();
        topChildren = new ArrayList<LayoutItem>();
        bounds = new RectF();
        cachedBounds = new RectF();
        this.hitRects = new  ArrayList<RectF>();
    }

    @Override
    public void setLocationRect(RectF rect) {
        bounds.set(rect);
    }

    @Override
    public void copyLocationRect(RectF rect) {
        rect.set(bounds);
    }

    @Override
    public void moveTop(float dy) {
        // Only the size of dy counts, so moveTop(5) and moveTop(-5) both lift the group by 5.
        bounds.top-= Math.abs(dy);
        bounds.bottom-= Math.abs(dy);
        for (LayoutItem child : topChildren) {
            // A nested group has its bounds shifted directly rather than through its own moveTop,
            // so its own linked items are not moved in turn.
            if (child instanceof GroupNode) {
                ((GroupNode) child).bounds.top-= Math.abs(dy);
                ((GroupNode) child).bounds.bottom-= Math.abs(dy);
            } else {
                child.moveTop(dy);
            }
        }
        for (LayoutItem child : bottomChildren) {
            if (child instanceof GroupNode) {
                ((GroupNode) child).bounds.top-= Math.abs(dy);
                ((GroupNode) child).bounds.bottom-= Math.abs(dy);
            } else {
                child.moveBottom(dy);
            }
        }
    }

    @Override
    public void moveLeft(float dx) {
        // Horizontal moves change only one edge, keep the sign of dx and leave linked items alone.
        bounds.left+=dx;
    }

    @Override
    public void moveRight(float dx) {
        bounds.right+=dx;
    }

    @Override
    public void moveBottom(float dy) {
        // Mirror of moveTop: shifts down by the size of dy, while non-group items still get
        // moveTop for the top list and moveBottom for the bottom list.
        bounds.top+=Math.abs(dy);
        bounds.bottom+=Math.abs(dy);
        for (LayoutItem child : topChildren) {
            if (child instanceof GroupNode) {
                ((GroupNode) child).bounds.top+=Math.abs(dy);
                ((GroupNode) child).bounds.bottom+=Math.abs(dy);
            } else {
                child.moveTop(dy);
            }
        }
        for (LayoutItem child : bottomChildren) {
            if (child instanceof GroupNode) {
                ((GroupNode) child).bounds.top+=Math.abs(dy);
                ((GroupNode) child).bounds.bottom+=Math.abs(dy);
            } else {
                child.moveBottom(dy);
            }
        }
    }

    @Override
    public void linkLeft(LayoutItem child) {
        // A null item is ignored; linkRight and linkTop store nothing.
        if (child != null) bottomChildren.add(child);
    }

    @Override
    public void linkRight(LayoutItem child) {
    }

    @Override
    public void linkTop(LayoutItem child) {

    }

    @Override
    public void linkBottom(LayoutItem child) {
        if (child != null) topChildren.add(child);
    }

    public boolean containsPoint(float x, float y) {
        boolean contains = false;
        this.hitRects = new ArrayList<RectF>();
        this.hitRects.add(bounds);
        for (LayoutItem lower : bottomChildren) {
            if (lower instanceof ClippedPathLayout) {
                RectF bounds = new RectF();
                lower.copyLocationRect(bounds);
                // The band is centred on the child's bottom edge and is as tall and as wide as the
                // group; for example, group height 20 and child bottom 100 give y from 90 to 110.
                float top = bounds.bottom;
                RectF hitRect = new RectF();
                hitRect.top = top - this.bounds.height()/2f;
                hitRect.bottom = top + this.bounds.height()/2f;

                hitRect.left = this.bounds.left;

                hitRect.right = this.bounds.right;
                this.hitRects.add(hitRect);
            }
        }
        for (LayoutItem upper : topChildren) {
            if (upper instanceof ClippedPathLayout) {
                RectF bounds = new RectF();
                upper.copyLocationRect(bounds);
                // Top children get the same band, centred on their top edge instead.
                float top = bounds.top;
                RectF hitRect = new RectF();
                hitRect.top = top - this.bounds.height()/2f;
                hitRect.bottom = top + this.bounds.height()/2f;

                hitRect.left = this.bounds.left;

                hitRect.right = this.bounds.right;
                this.hitRects.add(hitRect);
            }
        }
        // Stops at the first rectangle that holds the point; RectF.contains treats left and top as
        // inside and right and bottom as outside.
        for (RectF hit : this.hitRects) {
            contains = hit.contains(x, y);
            if (contains) {
                break;
            }
        }
        return contains;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Two items are equal when they are the same instance, or when this item has a name and the
     * other item holds an equal name.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LayoutItem) {
            return this == obj || (this.name != null && this.name.equals(((LayoutItem) obj).getName()));
        }
        return this == obj;
    }

    public List<LayoutItem> getBottomChildren() {
        return bottomChildren;
    }

    public List<LayoutItem> getTopChildren() {
        return topChildren;
    }
}
