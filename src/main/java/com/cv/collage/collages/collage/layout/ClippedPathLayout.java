package com.cv.collage.collages.collage.layout;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.view.Gravity;

import com.cv.collage.collages.collage.ClipDrawer;
import com.cv.collage.collages.collage.DisplayScaler;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip is the union of the cell shapes fitted into the padded rectangle, plus the rectangle
 * left over by edge-anchored cells. Every coordinate in drawPath is relative to paddedRect's
 * top-left corner.
 */
public class ClippedPathLayout extends ZoomLayoutView {
	protected Path drawPath = new Path();
	protected List<ScalablePath> cells = new ArrayList<ScalablePath>();
	private ClipDrawer drawer = new ClipDrawer(this, drawPath);
	
	// Protected variables
	protected float roundRatio;
	
	public ClippedPathLayout(Context context) {
		super(context);
		setLayoutDraw(drawer);
	}

	@Override
	public void setLocationRect(RectF rect) {
		// Set the location rectangle of the photo
		super.setLocationRect(rect);
		// Update the path configurations
		rebuildDrawPath();
	}
	/**
	 * Each edge move changes paddedRect, so the path is rebuilt only after the super call has
	 * applied the move.
	 */
	@Override
	public void moveTop(float offset) {
		super.moveTop(offset);
		// Update the path configurations
		rebuildDrawPath();
	}
	@Override
	public void moveLeft(float offset) {
		super.moveLeft(offset);
		// Update the path configurations
		rebuildDrawPath();
	}
	@Override
	public void moveRight(float offset) {
		super.moveRight(offset);
		// Update the path configurations
		rebuildDrawPath();
	}
	@Override
	public void moveBottom(float offset) {
		super.moveBottom(offset);
		// Update the path configurations
		rebuildDrawPath();
	}
	@Override
	public void setPaddingLayout(float padding) {
		// Call the super implementation of this function
		super.setPaddingLayout(padding);
		
		// Call path layout's rebuildDrawPath function to initialize the path based on
		// the padded clipping rectangle
		rebuildDrawPath();
		
		// Request a relayout of this view
		requestLayout();
	}
	/**
	 * Rebuilds the draw path from the cell shapes and the padded rectangle.
	 * */
	public void rebuildDrawPath() {
		// Restore the rectangles to their original states
		RectF drawRect = new RectF();
		// drawRect is paddedRect moved to the origin. For example, (20,30,220,330) becomes
		// (0,0,200,300). bound starts as that whole rect and is shrunk by each edge-anchored cell.
		drawRect.set(paddedRect);
		RectF bound = new RectF();
		float cox = drawRect.left;
		float coy = drawRect.top;
		drawRect.top  -= coy;
		drawRect.bottom -= coy;
		drawRect.left -= cox;
		drawRect.right -= cox;
		bound.set(drawRect);
		// Reset the drawPath to contain an empty set
		drawPath.reset();
		// Now, for every cell shape in the cells holder
		for(ScalablePath cellPath : cells) {
			// Get the path of the current cell shape path
			Path cellShape = cellPath.getPath();
			// Get the index of the current cell
			int index = cellPath.getIndex();
			// Create a tempDrawPath, by copying the current cell shape path
			Path tempDrawPath = new Path(cellShape);
			// Set a local bounds rect for the given tempDrawPath
			RectF bounds = new RectF();
			// A cell with zero width or height gives an infinite scale factor below.
			tempDrawPath.computeBounds(bounds, false);
			// If the given path's index is associated with the one which
			// should be placed at the bottom
			if(index == Gravity.BOTTOM) {
				// Get the scaling factor for x
				float sx = drawRect.width()/bounds.width();
				// Create a transform matrix and set its scaling factor
				Matrix postMatrix = new Matrix();
				// Uniform scale makes the cell span the full width, and its height follows its own
				// aspect ratio. For example, a 200 px wide rect and a 100 x 30 cell give sx 2, so
				// the cell becomes 200 x 60. Scaling is about (0,0), so placement assumes the
				// cell's bounds start at the origin.
				postMatrix.setScale(sx, sx);
				// Now, scale the current cell of the tempDrawPath
				tempDrawPath.transform(postMatrix);
				// Update the bounds of the current scaled tempDrawPath
				tempDrawPath.computeBounds(bounds, false);
				// Move the cell down to the bottom edge
				float dy = drawRect.height() - bounds.height();
				// Shrink the remaining rect by the cell's height
				bound.bottom -= bounds.height();
				// Create a translation matrix
				Matrix transMatrix = new Matrix();
				// With drawRect 300 high and a 60 high cell, dy is 240, so the cell's bottom meets
				// drawRect's bottom.
				transMatrix.setTranslate(0, dy);
				// Now, translate the current cell of the tempDrawPath
				tempDrawPath.transform(transMatrix);
				// Now, add the current scaled cell to the drawPath
				drawPath.addPath(tempDrawPath);
			}
			// If the given path's index is associated with the one which
			// should be placed at the top
			else if(index == Gravity.TOP) {
				// Get the scaling factor for x
				float sx = drawRect.width()/bounds.width();
				// Create a transform matrix and set its scaling factor
				Matrix postMatrix = new Matrix();
				postMatrix.setScale(sx, sx);
				// Now, scale the current cell of the tempDrawPath
				tempDrawPath.transform(postMatrix);
				// Update the bounds of the current scaled tempDrawPath
				tempDrawPath.computeBounds(bounds, false);
				// Shrink the remaining rect by the cell's height
				bound.top += bounds.height();
				// Create a translation matrix
				Matrix transMatrix = new Matrix();
				transMatrix.setTranslate(0, 0);
				// Now, translate the current cell of the tempDrawPath
				tempDrawPath.transform(transMatrix);
				// Now, add the current scaled cell to the drawPath
				drawPath.addPath(tempDrawPath);
			}
			// If the given path's index is associated with the one which
			// should be placed at the right
			else if(index == Gravity.RIGHT) {
				// Get the scaling factor from the height
				float sx = drawRect.height()/bounds.height();
				// Create a transform matrix and set its scaling factor
				Matrix postMatrix = new Matrix();
				// Left and right cells scale by height, so they span the full height and keep
				// their aspect ratio.
				postMatrix.setScale(sx, sx);
				// Now, scale the current cell of the tempDrawPath
				tempDrawPath.transform(postMatrix);
				// Update the bounds of the current scaled tempDrawPath
				tempDrawPath.computeBounds(bounds, false);
				// Move the cell over to the right edge
				float dx = drawRect.width() - bounds.width();
				// Shrink the remaining rect by the cell's width
				bound.right -= bounds.width();
				// Create a translation matrix
				Matrix transMatrix = new Matrix();
				transMatrix.setTranslate(dx, 0);
				// Now, translate the current cell of the tempDrawPath
				tempDrawPath.transform(transMatrix);
				// Now, add the current scaled cell to the drawPath
				drawPath.addPath(tempDrawPath);
			}
			// If the given path's index is associated with the one which
			// should be placed at the left
			else if(index == Gravity.LEFT) {
				// Get the scaling factor from the height
				float sx = drawRect.height()/bounds.height();
				// Create a transform matrix and set its scaling factor
				Matrix postMatrix = new Matrix();
				postMatrix.setScale(sx, sx);
				// Now, scale the current cell of the tempDrawPath
				tempDrawPath.transform(postMatrix);
				// Update the bounds of the current scaled tempDrawPath
				tempDrawPath.computeBounds(bounds, false);
				// Shrink the remaining rect by the cell's width
				bound.left += bounds.width();
				// Create a translation matrix
				Matrix transMatrix = new Matrix();
				transMatrix.setTranslate(0, 0);
				// Now, translate the current cell of the tempDrawPath
				tempDrawPath.transform(transMatrix);
				// Now, add the current scaled cell to the drawPath
				drawPath.addPath(tempDrawPath);
			}
			// A cell without an anchor edge is clipped against the padded rectangle
			else if(index == Gravity.NO_GRAVITY) {
				// Regions below are limited to a square of 1000 dp in pixels. Any part of the path
				// outside it is dropped.
				int sn = (int) DisplayScaler.getInstance().scaleDp(1000);
				getPaddingLayout();
				Matrix matrix = new Matrix();
				// The cell is moved up and left by the padding. It stays in paddedRect's
				// coordinates until the shift to local space below.
				matrix.postTranslate(-getPaddingLayout(), -getPaddingLayout());
				tempDrawPath.transform(matrix);
				tempDrawPath.computeBounds(bounds, false);
				Path roundPath = new Path();
				// The corner radius is a fraction of the width. For example, a width of 200 and a
				// ratio of 0.1 give 20 px corners.
				if(roundRatio != 0) {
					float radius = paddedRect.width() * roundRatio;
					roundPath.addRoundRect(paddedRect, radius, radius, Path.Direction.CCW);
				}
				else roundPath.addRect(paddedRect, Path.Direction.CCW);
				Rect border = new Rect(0, 0, sn, sn);
				Region clip = new Region(border);
				Region rgn = new Region(clip);
				rgn.setPath(tempDrawPath, new Region(rgn));
				rgn.setPath(roundPath, new Region(rgn));
				rgn.op(rgn, Region.Op.INTERSECT);
				// The region is turned back into a path as a union of its rectangles, so curved
				// edges become pixel steps.
				RegionIterator rgnIt = new RegionIterator(rgn);
				Rect r = new Rect();
				Path newPath = new Path();
				while(rgnIt.next(r)) {
					RectF area = new RectF(r);
					newPath.addRect(area, Path.Direction.CCW);
				}
				Matrix transMatrix = new Matrix();
				// This moves the result into the same local space as drawRect.
				transMatrix.setTranslate(-cox, -coy);
				newPath.transform(transMatrix);
				drawPath.addPath(newPath);
			}
			// A centered cell is scaled to fit the padded rectangle
			else if(index == Gravity.CENTER) {
				// The cell is fitted by the shorter side and centered along the longer one. For
				// example, a 200 x 300 rect and a 100 x 100 cell give a scale of 2 and dy = (300 -
				// 200) / 2 = 50.
				Matrix postMatrix = new Matrix();
				// If the width of the paddedRect is smaller than its height
				if(paddedRect.width() < paddedRect.height()) {
					// Get the scaling factor for x
					float sx = paddedRect.width()/bounds.width();
					// Create a transform matrix and set its scaling factor
					postMatrix.setScale(sx, sx);
					float dy = (paddedRect.height() - bounds.height()*sx)/2f;
					postMatrix.postTranslate(0, dy);
				}
				// If the width of the paddedRect is not smaller than its height
				else {
					// Get the scaling factor for y
					float sy = paddedRect.height()/bounds.height();
					// Create a transform matrix and set its scaling factor
					postMatrix.setScale(sy, sy);
					float dx = (paddedRect.width() - bounds.width()*sy)/2f;
					postMatrix.postTranslate(dx, 0);
				}
				// Transform the cell to fit within the paddedRect
				tempDrawPath.transform(postMatrix);
				// Compute the bounds of the drawpath
				tempDrawPath.computeBounds(bounds, false);
				Path roundPath = new Path();
				if(roundRatio != 0) {
					float radius = paddedRect.width() * roundRatio;
					// The rounded rect is moved to local coordinates to match the fitted cell.
					RectF rect = new RectF(paddedRect);
					rect.left -= cox;
					rect.top -= coy;
					rect.right -= cox;
					rect.bottom -= coy;
					roundPath.addRoundRect(rect, radius, radius, Path.Direction.CCW);
				
					// The clip square covers the longer side of the local rect, which starts at
					// the origin.
					float sn = Math.max(paddedRect.width(), paddedRect.height());
					Rect border = new Rect(0, 0, (int) sn, (int) sn);
					Region clip = new Region(border);
					Region rgn = new Region(clip);
					rgn.setPath(tempDrawPath, new Region(rgn));
					rgn.setPath(roundPath, new Region(rgn));
					rgn.op(rgn, Region.Op.INTERSECT);
					RegionIterator rgnIt = new RegionIterator(rgn);
					Rect r = new Rect();
					Path newPath = new Path();
					while(rgnIt.next(r)) {
						RectF area = new RectF(r);
						newPath.addRect(area, Path.Direction.CCW);
					}
					drawPath.addPath(newPath);
				}
				else drawPath.addPath(tempDrawPath);
			}
		}
		// A single edge cell with rounding gets a leftover rect rounded only on the two corners
		// away from the cell. The radii run top-left, top-right, bottom-right, bottom-left, each
		// as an x,y pair. The radius comes from the leftover rect's width.
		if(roundRatio != 0 && cells.size() == 1) {
			int index = cells.get(0).getIndex();
			float radius = bound.width() * roundRatio;
			if(index == Gravity.BOTTOM) {
				drawPath.addRoundRect(bound, new float[]{radius, radius, radius, radius,
						0, 0, 0, 0}, Path.Direction.CCW);
			}
			else if(index == Gravity.TOP) {
				drawPath.addRoundRect(bound, new float[]{0, 0, 0, 0,
						radius, radius, radius, radius}, Path.Direction.CCW);
			}
			else if(index == Gravity.RIGHT) {
				drawPath.addRoundRect(bound, new float[]{radius, radius, 0, 0,
						0, 0, radius, radius}, Path.Direction.CCW);
			}
			else if(index == Gravity.LEFT) {
				drawPath.addRoundRect(bound, new float[]{0, 0, radius, radius,
						radius, radius, 0, 0}, Path.Direction.CCW);
			}
		}
		else if(!(cells.size() == 1 && 
				(cells.get(0).getIndex() == Gravity.CENTER || 
				cells.get(0).getIndex() == Gravity.NO_GRAVITY))) {
			// The leftover rect is added unless a single centered or unanchored cell fills the
			// clip by itself. With no cells, drawPath is the whole local rect.
			drawPath.addRect(bound, Path.Direction.CCW);
		}
		drawPath.close();
	}
	/**
	 * A ratio of 0 turns rounding off. The path is rebuilt before invalidate, so the next draw
	 * uses the new corners.
	 */
	public void setLayoutRound(float ratio) {
		roundRatio = ratio;
		rebuildDrawPath();
		invalidate();
	}
	public Path getDrawPath() {
		return drawPath;
	}
	@Override
	public boolean containsPoint(float x, float y) {
		Region r = new Region();
		if(drawPath == null) return false;
		RectF field = new RectF();
		// Points are in the parent's space. They are checked against locationRect first, then made
		// relative to paddedRect's top-left corner, where drawPath starts, and truncated to whole
		// pixels for the region test.
		if(!locationRect.contains(x, y)) return false;
		float cx = x - paddedRect.left;
		float cy = y - paddedRect.top;
		drawPath.computeBounds(field, true);
		r.setPath(drawPath, new Region((int) field.left, 
				(int) field.top, (int) field.right, (int) field.bottom));
		return r.contains((int) cx, (int) cy); 
	}
	/**
	 * Adding a cell does not rebuild drawPath. It appears only after the next rebuildDrawPath call.
	 */
	public void addCell(ScalablePath cell) {
		cells.add(cell);
	}
}
