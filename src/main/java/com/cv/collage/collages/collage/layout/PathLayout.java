package com.cv.collage.collages.collage.layout;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.cv.collage.collages.collage.ClipMaskRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Every cell is fitted centered in the padded rectangle whatever its index, and rounding is done
 * with Path.op. drawPath is relative to paddedRect's top-left corner.
 */
public class PathLayout extends ZoomLayoutView {
	protected List<ScalablePath> cells = new ArrayList<ScalablePath>();
	private Path drawPath = new Path();

	private float roundRatio;
	
	public PathLayout(Context context) {
		super(context);
		setLayoutDraw(new ClipMaskRenderer(this, drawPath));
	}

	@Override
	public void setLocationRect(RectF rect) {
		// Set the location rectangle of the photo
		super.setLocationRect(rect);
		// Update the path configurations
		rebuildDrawPath();
	}
	/**
	 * Each edge move changes paddedRect, so the path is rebuilt only after the super call.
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

		// Call path layout's setSoftwareLayer function with this view as its target
		setSoftwareLayer(this);
		
		// Call path layout's rebuildDrawPath function to initialize the path based on
		// the padded clipping rectangle
		rebuildDrawPath();
		
		// Request a relayout of this view
		requestLayout();
	}
	/**
	 * Only API levels 11 to 18 are switched to a software layer. Other levels keep their current
	 * layer type.
	 */
	public void setSoftwareLayer(View view) {
		if(Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 19) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	/**
	 * Public method: rebuildDrawPath
	 * 
	 * Arguments:
	 * None
	 * 
	 * Functionality:
	 * This method is used to reinitialize every path contained within the cells list
	 * */
	public void rebuildDrawPath() {
		// Restore the rectangles to their original states
		RectF drawRect = new RectF();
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
			// Create a tempDrawPath, by copying the current cell shape path
			Path tempDrawPath = new Path(cellShape);
			// Set a local bounds rect for the given tempDrawPath
			RectF bounds = new RectF();
			tempDrawPath.computeBounds(bounds, false);
			Matrix transMatrix = new Matrix();
			
			// The cell is fitted by the shorter side and centered along the longer one. For
			// example, a 200 x 300 rect and a 100 x 100 cell give a scale of 2 and dy 50.
			if(paddedRect.width() < paddedRect.height()) {
				// Get the scaling factor for x
				float sx = paddedRect.width()/bounds.width();
				// Create a transform matrix and set its scaling factor
				transMatrix.setScale(sx, sx);
				float dy = (paddedRect.height() - bounds.height()*sx)/2f;
				transMatrix.postTranslate(0, dy);
			}
			// If the width of the paddedRect is not smaller than its height
			else {
				// Get the scaling factor for y
				float sy = paddedRect.height()/bounds.height();
				// Create a transform matrix and set its scaling factor
				transMatrix.setScale(sy, sy);
				float dx = (paddedRect.width() - bounds.width()*sy)/2f;
				transMatrix.postTranslate(dx, 0);
			}
			
			tempDrawPath.transform(transMatrix);
			tempDrawPath.computeBounds(bounds, false);
			Path roundPath = new Path();
			// Path.op exists only from API 19. Below that level, or with a ratio of 0, the cell is
			// added without rounding.
			if(roundRatio != 0 && Build.VERSION.SDK_INT >= 19) {
				float radius = paddedRect.width() * roundRatio;
				RectF rect = new RectF(paddedRect);
				rect.left -= cox;
				rect.top -= coy;
				rect.right -= cox;
				rect.bottom -= coy;
				roundPath.addRoundRect(rect, radius, radius, Path.Direction.CCW);
			
				Path intersection = new Path();
				intersection.op(tempDrawPath, roundPath, Path.Op.INTERSECT);
				
				drawPath.addPath(intersection);
			}
			else drawPath.addPath(tempDrawPath);
		}
		// The leftover rect is added unless there is only one cell and it is centered. With no
		// cells, drawPath is the whole local rect.
		if(!(cells.size() == 1 && 
				(cells.get(0).getIndex() == Gravity.CENTER))) {
			drawPath.addRect(bound, Path.Direction.CCW);
		}
		drawPath.close();
	}
	@Override
	public boolean containsPoint(float x, float y) {
		Region r = new Region();
		if(drawPath == null) return false;
		RectF field = new RectF();
		if(!locationRect.contains(x, y)) return false;
		float cx = x - paddedRect.left;
		float cy = y - paddedRect.top;
		drawPath.computeBounds(field, true);
		r.setPath(drawPath, new Region((int) field.left, 
				(int) field.top, (int) field.right, (int) field.bottom));
		return r.contains((int) cx, (int) cy); 
	}
	public void setLayoutRound(float ratio) {
		roundRatio = ratio;
		rebuildDrawPath();
		invalidate();
	}
	/**
	 * The path is not rebuilt here. The new cell shows only after the next rebuildDrawPath call.
	 */
	public void addCell(ScalablePath cell) {
		cells.add(cell);
	}
	public Path getDrawPath() {
		return drawPath;
	}
}
