package com.cv.collage.collages.collage.layout;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Items linked through linkTop become children and items linked through linkRight are attached.
 * Horizontal moves carry both lists along, while vertical moves change only this group's edge.
 */
public class CellGroup implements LayoutItem {
	// Private variables
	private List<LayoutItem> children = new ArrayList<LayoutItem>();
	private RectF bounds = new RectF();
	private RectF tempBounds = new RectF();
	private List<LayoutItem> attached = new ArrayList<LayoutItem>();
	private String name;
	private List<RectF> hitRects = new ArrayList<RectF>();
	
	@Override
	public void setLocationRect(RectF rect) {
		bounds.set(rect);
	}
	@Override
	public void copyLocationRect(RectF rect) {
		rect.set(bounds);
	}
	@Override
	public void moveTop(float offset) {
		// Vertical moves use the signed offset, but horizontal moves use its absolute value, so
		// there the sign is ignored.
		bounds.top = bounds.top + offset;
	}
	@Override
	public void moveLeft(float offset) {
		bounds.left -= Math.abs(offset);
		bounds.right -= Math.abs(offset);
		for(LayoutItem item : children) {
			if(item instanceof CellGroup) {
				CellGroup group = (CellGroup) item;
				// Nested groups have only their own bounds shifted. Their children are not moved.
				group.bounds.left -= Math.abs(offset);	
				group.bounds.right -= Math.abs(offset);
			}	
			else item.moveRight(offset);
		}
		for(LayoutItem item : attached) {
			if(item instanceof CellGroup) {
				CellGroup group = (CellGroup) item;
				group.bounds.left -= Math.abs(offset);	
				group.bounds.right -= Math.abs(offset);
			}
			else item.moveLeft(offset);
		}
	}
	@Override
	public void moveRight(float offset) {
		bounds.left += Math.abs(offset);
		bounds.right += Math.abs(offset);
		for(LayoutItem item : children) {
			if(item instanceof CellGroup) {
				CellGroup group = (CellGroup) item;
				group.bounds.left += Math.abs(offset);
				group.bounds.right += Math.abs(offset);
			}
			else item.moveRight(offset);
		}
		for(LayoutItem item : attached) {
			if(item instanceof CellGroup) {
				CellGroup group = (CellGroup) item;
				group.bounds.left += Math.abs(offset);
				group.bounds.right += Math.abs(offset);
			}
			else item.moveLeft(offset);
		}
	}
	@Override
	public void moveBottom(float offset) {
		bounds.bottom = bounds.bottom + offset;
	}
	@Override
	public void linkTop(LayoutItem item) {
		if(item != null) children.add(item);
	}
	@Override
	public void linkRight(LayoutItem item) {
		if(item != null) attached.add(item);
	}
	@Override
	public void linkLeft(LayoutItem item) {
	}
	@Override
	public void linkBottom(LayoutItem item) {
	}
	/**
	 * The hit area is the group bounds plus a band for each ClippedPathLayout item. The band is as
	 * wide as the group and as tall as it. For children it is centered on the item's right edge,
	 * and for attached items on its left edge. For example, a group 40 wide and a child right edge
	 * at 200 give a band from 180 to 220.
	 */
	public boolean hitTest(float x, float y) {
		// Create a new arraylist to store the hit regions
		hitRects = new ArrayList<RectF>();
		// Add the bounding region to the hitRects list
		hitRects.add(bounds);
		// Now, for each child of the cell group
		for(LayoutItem item : children) {
			// Check if the given item is a clippedPath object
			if(item instanceof ClippedPathLayout) {
				// If it is, create a new hit rectangle
				RectF hitRect = new RectF();
				// Copy the bounds rect of the clippedPath object
				// to the local hitRect
				item.copyLocationRect(hitRect);
				// Get the right side pixel term
				float right = hitRect.right;
				// Update the local hitRect dimensions
				hitRect = new RectF();
				hitRect.left = right - (bounds.width()/2f);
				hitRect.right = (bounds.width()/2f) + right;
				hitRect.top = bounds.top;
				hitRect.bottom = bounds.bottom;
				hitRects.add(hitRect);
			}
		}
		// Now, for each attached item of the cell group
		for(LayoutItem item : attached) {
			// Check if the given item is a clippedPath object
			if(item instanceof ClippedPathLayout) {
				// If it is, create a new hit rectangle
				RectF hitRect = new RectF();
				// Copy the bounds rect of the clippedPath object
				// to the local hitRect
				item.copyLocationRect(hitRect);
				// Get the left side pixel term
				float left = hitRect.left;
				// Update the local hitRect dimensions
				hitRect = new RectF();
				hitRect.left = left - (bounds.width()/2f);
				hitRect.right = (bounds.width()/2f) + left;
				hitRect.top = bounds.top;
				hitRect.bottom = bounds.bottom;
				hitRects.add(hitRect);
			}
		}
		boolean result = false;
		for(RectF rect : hitRects) {
			result = rect.contains(x, y);
			if(result) break;
		}
		return result;
	}	
	@Override
	public String getName() {
		return name;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof LayoutItem){
		    return this.name != null ? this.name.equals(((LayoutItem) o).getName()) : this == o;
		}
		return this == o;
	}
	/**
	 * These return the live lists, so changes to them affect later moves and hit tests.
	 */
	public List<LayoutItem> getChildren() {
		return children;
	}
	public List<LayoutItem> getAttachedChildren() {
		return attached;
	}
}
