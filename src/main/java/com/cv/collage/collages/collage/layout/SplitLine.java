/*
 * Keeps a split line's bounding rectangle, center and angle, and moves the center only when the
 * linked LayoutScaleLine accepts the new position through moveThrough. Each move then rebuilds a
 * two-point path between the line's extreme points. setLocationRect and setLine must both run
 * before any move call, because the moves read center and line.
 */
package com.cv.collage.collages.collage.layout;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.cv.collage.collages.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A movable split line. Its center moves only while line.moveThrough accepts the new position.
 */
public class SplitLine implements LayoutItem {
	private PointF center;
	private float angle;
	private RectF bounds = new RectF();
	private LayoutScaleLine line;
	private List<LinePolygonLayout> handles = new ArrayList<LinePolygonLayout>();
	private Path path = new Path();
	private int handleSize = 60;
	private float offset;
	
	public SplitLine(Context context) {
		// The density-converted 20 dp replaces the default of 60, so handleSize is in pixels for
		// this screen.
		handleSize = DensityUtils.dpToPx(context, 20.0F);
	}
	@Override
	public void setLocationRect(RectF rect) {
		bounds.set(rect);
		float px = Math.abs(rect.left - rect.right);
		float py = Math.abs(rect.top - rect.bottom);
		double d = Math.sqrt(px*px + py*py);
		// The angle is that of the rectangle's diagonal, in whole degrees; for a 30 by 40 rect, d
		// is 50, asin(0.8) is about 53.13 degrees, and the result is 53.
		angle = Math.round((float) (Math.asin(py/d)/Math.PI*180));
		center = new PointF(
				rect.left + rect.width()/2f,
				rect.top + rect.height()/2f);
	}
	
	@Override
	public String getName() {
		return null;
	}
	
	public void setOffset(float offset) {
		this.offset = offset;
	}

	@Override
	public void copyLocationRect(RectF rect) {
		rect.set(bounds);
	}

	@Override
	public void moveTop(float offset) {
		center.y -= Math.abs(offset);
		// A rejected position is undone, so the path is rebuilt from the unchanged center.
		if(!line.moveThrough(center)) {
			center.y += Math.abs(offset);
		}
		updatePath();
	}

	@Override
	public void moveLeft(float offset) {
		center.x -= Math.abs(offset);
		if(!line.moveThrough(center)) {
			center.x += Math.abs(offset);
		}
		updatePath();
	}

	@Override
	public void moveRight(float offset) {
		center.x += Math.abs(offset);
		if(!line.moveThrough(center)) {
			center.x -= Math.abs(offset);
		}
		updatePath();
	}

	@Override
	public void moveBottom(float offset) {
		center.y += Math.abs(offset);
		if(!line.moveThrough(center)) {
			center.y -= Math.abs(offset);
		}
		updatePath();
	}

	@Override
	public void linkTop(LayoutItem item) {
		// Only LinePolygonLayout items are kept as handles; anything else is ignored.
		if(item instanceof LinePolygonLayout) {
			handles.add((LinePolygonLayout) item);
		}
	}

	@Override
	public void linkRight(LayoutItem item) {
	}

	@Override
	public void linkLeft(LayoutItem item) {
		
	}

	@Override
	public void linkBottom(LayoutItem item) {
		
	}
	public void setName(String name) {
		
	}
	private void updatePath() {
		// Both x and y are shifted by the same offset. setOffset alone does not redraw; the value
		// is applied on the next updatePath.
		float offset = this.offset;
		path.reset();
		if(line != null) {
			path.moveTo(line.getSExtremePoint().x - offset, 
					line.getSExtremePoint().y - offset);
			path.lineTo(line.getEExtremePoint().x - offset, 
					line.getEExtremePoint().y - offset);
		}
		path.close();
	}
	public void setLine(LayoutScaleLine polygon) {
		this.line = polygon;
		updatePath();
	}
	
}
