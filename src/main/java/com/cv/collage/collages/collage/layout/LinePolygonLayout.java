/*
 * Turns an ordered ring of border lines into the clip path of a view: each line meets the next,
 * the last meets the first, and those crossings are the corners. applyPaddedLayoutParams copies
 * the lines, scales them by factors that scaleX and scaleY accumulate, and shifts each by the
 * padding toward the side named in paddingOrientation. It then takes the crossings again, makes
 * their bounding box the location rect, and redraws the path relative to that box with straight or
 * rounded corners. The same Path object is shared with the ClipDrawer. setPaddingLayout, scaleX
 * and scaleY each rebuild it and invalidate, reading lines, orientation and rounding as set at
 * that moment.
 */
package com.cv.collage.collages.collage.layout;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.cv.collage.collages.collage.ClipDrawer;
import com.cv.collage.collages.collage.DisplayScaler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Layout whose shape is a polygon bounded by lines, with optional padding and rounded corners.
 */

public class LinePolygonLayout extends ZoomLayoutView {

    /**
     * Operations on the border lines. setPaddingLayout passes the padding to each one as its
     * tolerance, and applyLineOperations runs them.
     */
    private  List<LayoutLineOperation> handlers;
    /**
     * Factors multiply on each call, so scaleX(2) followed by scaleX(1.5) leaves 3.
     */
    private float scaleXFactor = 1.0f;
    private float scaleYFactor = 1.0f;
    /**
     * Corner rounding as a fraction of 500 dp; 0 draws sharp corners.
     */
    private float layoutRound;
    /**
     * After a rebuild, holds coordinates relative to the top-left of bounds.
     */
    private Path path;
    protected List<LayoutScaleLine> lineList;
    /**
     * Bounding box of the padded corners in the parent's coordinates, also passed to
     * setLocationRect.
     */
    private RectF bounds;
    private ClipDrawer clipDrawer;
    private float linePadding;
    private Map<String, String> paddingOrientation;
    /**
     * Padded corners in parent coordinates. When rounding, bezierPointList keeps three points per
     * corner, and oriVertexPointList keeps the unpadded corners times the scale factors.
     */
    private List<PointF> vertexPointList;
    private List<PointF> bezierPointList;
    private List<PointF> oriVertexPointList;

    public LinePolygonLayout(Context context) {
        super(context);
        linePadding  = 0;
        bounds = new RectF();
        lineList = new ArrayList<LayoutScaleLine>();
        path = new Path();
        // The drawer gets the same Path object, so rebuilding the path changes what it clips.
        clipDrawer = new ClipDrawer(this, path);

        setLayoutDraw(clipDrawer);
        vertexPointList = new ArrayList<PointF>();
        bezierPointList = new ArrayList<PointF>();
        oriVertexPointList = new ArrayList<PointF>();

    }

    /**
     * The move calls do nothing here; the shape changes only through its lines and a rebuild.
     */
    @Override
    public void moveTop(float dy) {
    }

    @Override
    public void moveLeft(float dy) {

    }

    @Override
    public void moveRight(float dy) {

    }

    @Override
    public void moveBottom(float dy) {

    }

    @Override
    public void copyPaddedRect(RectF rect) {
        rect.set(bounds);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        Region region = new Region();
        if (path == null) return false;
        RectF rect1 = new RectF();
        // The path lives in coordinates relative to bounds, so the point is shifted first. With
        // bounds left 100, top 50 and a touch at (130, 70), the code tests (30, 20) against a
        // Region filled from the path.
        if (!bounds.contains(x, y)) return false;
        float x1 = x - bounds.left;
        float y1= y - bounds.top;
        path.computeBounds(rect1, true);;
        Region re= new Region(
                (int)rect1.left,
                (int)rect1.top,
                (int)rect1.right,
                (int)rect1.bottom);
        region.setPath(path, re);
        return region.contains((int)x1, (int)y1);
    }

    @Override
    public void setPaddingLayout(float paddingPixel) {
        this.linePadding  = paddingPixel;
        // Handlers get the new padding as tolerance before they run, then the geometry is rebuilt
        // from the adjusted lines.
        if(this.handlers != null) {
            for(LayoutLineOperation handler : handlers) {
                handler.setTolerance(paddingPixel);
            }
        }
        applyLineOperations();
        applyPaddedLayoutParams();
        invalidate();
    }

    private void setSoftwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void scaleX(float f) {

        scaleXFactor = (scaleXFactor * f);
        applyPaddedLayoutParams();
        invalidate();
    }

    public void scaleY(float f) {

        scaleYFactor = (scaleYFactor * f);
        applyPaddedLayoutParams();
        invalidate();
    }


    @Override
    public float getPaddingLayout() {
        return this.linePadding ;
    }


    public List<LayoutScaleLine> getLineList() {
        return lineList;
    }

    /**
     * Runs each handler once, in list order, without rebuilding the path.
     */
    public void applyLineOperations() {
        if (this.handlers != null) {
            for(LayoutLineOperation handler : handlers) {
                handler.apply();
            }
        }
    }

    /**
     * Works in three passes: unpadded corners, then padded corners and bounds, then the drawn
     * path.
     */
    public void applyPaddedLayoutParams() {
        vertexPointList.clear();
        bezierPointList.clear();
        oriVertexPointList.clear();
        List<LayoutScaleLine> list;
        path.reset();
        //calculate the intersection point of each pair of initial path lines.
        for (int i = 0; i < lineList.size(); i++) {
            LayoutScaleLine line = lineList.get(i);
            LayoutScaleLine line2;
            // The last line pairs with the first, so n lines give n corners.
            if (i == lineList.size() - 1) {
                line2 = lineList.get(0);
            } else {
                line2 = lineList.get(i + 1);
            }
            PointF p = intersect(line, line2);
            // Each pass also records the unpadded crossing on both lines it joins.
            line.addCrossover(new PointF(p.x, p.y));
            line2.addCrossover(new PointF(p.x, p.y));

            if (p != null) {
                vertexPointList.add(p);
                this.oriVertexPointList.add(new PointF(p.x,p.y));
            }

        }
        // Only the kept copies are scaled; the points in vertexPointList are discarded before the
        // second pass.
        for(PointF p : oriVertexPointList){
            p.x = (p.x*scaleXFactor);
            p.y = (p.y*scaleYFactor);
        }

        //work on scaled copies of the lines, shifted by the padding.

        list = new ArrayList<LayoutScaleLine>();
        // Padding moves act on copies, so lineList keeps its original place; if copying throws,
        // the lines copied so far are used.
        try {
            for (LayoutScaleLine line : lineList) {
                list.add(line.copy());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        for (int i=0; i<list.size(); i++) {
            LayoutScaleLine line = list.get(i);

            // Coefficients are recomputed from the end points stretched by the scale factors,
            // before any padding shift.
            line.updateCoefficients(line.getPointStart().x*scaleXFactor, line.getPointStart().y*scaleYFactor,
                    line.getPointEnd().x*scaleXFactor, line.getPointEnd().y*scaleYFactor);
            if (linePadding != 0) {
                // insert padding, calculate offset, and relocate path figure.
                PointF midPoint = new PointF(line.getPointStart().x + (line.getPointEnd().x - line.getPointStart().x)/2f
                        , line.getPointStart().y + (line.getPointEnd().y - line.getPointStart().y)/2f);
                float padding = linePadding ;
                PointF padding1= new PointF(midPoint.x, midPoint.y)
                        , padding2= new PointF(midPoint.x, midPoint.y);

                // Vertical lines shift sideways and horizontal ones up or down by the padding.
                // Other lines split the padding using the angle: h is padding times cos(angle) and
                // p is padding times sin(angle), so padding 10 at 30 degrees gives h about 8.66
                // and p 5.
                if (line.getPointStart().x == line.getPointEnd().x) {
                    padding1.x = midPoint.x - padding;
                    padding2.x = midPoint.x + padding;
                } else if (line.getPointStart().y == line.getPointEnd().y) {
                    padding1.y = midPoint.y - padding;
                    padding2.y = midPoint.y + padding;
                } else {
                    double h1 = padding/(Math.sin(Math.toRadians(90)));
                    double m = 90 - line.angle;
                    double h = h1*Math.sin(Math.toRadians(m));
                    double p = h1*Math.sin(Math.toRadians(line.angle));
                    p = Math.abs(p);
                    h = Math.abs(h);
                    // padding1 always lies above the midpoint and padding2 below it; the slope
                    // sign picks which way each moves along x.
                    if (line.slope < 0) {
                        padding1.x = midPoint.x - (float)p;
                        padding1.y = midPoint.y - (float)h;

                        padding2.x = midPoint.x + (float)p;
                        padding2.y = midPoint.y + (float)h;
                    } else {
                        padding1.x = midPoint.x + (float)p;
                        padding1.y = midPoint.y - (float)h;

                        padding2.x = midPoint.x - (float)p;
                        padding2.y = midPoint.y + (float)h;
                    }

                }
                PointF chosenPoint = null;
                // 'top' or 'left' picks padding1, 'bottom' or 'right' picks padding2, and any
                // other value passes null to moveThrough; with no map set, no line is shifted.
                if (paddingOrientation != null) {
                    String orientation = paddingOrientation.get(line.getName());
                    if ("top".equals(orientation) || "left".equals(orientation)) {
                        chosenPoint = padding1;
                    } else if ("bottom".equals(orientation) || "right".equals(orientation)) {
                        chosenPoint = padding2;
                    } else {
                        chosenPoint = null;
                    }
                    line.moveThrough(chosenPoint);
                }

            }
        }
        // Second pass: corners of the shifted lines, in parent coordinates.
        vertexPointList.clear();
        path.reset();
        boolean start = true;
        for (int i=0; i<list.size(); i++) {
            LayoutScaleLine line = list.get(i);
            LayoutScaleLine line2;
            if (i == list.size() - 1) {
                line2 = list.get(0);
            } else {
                line2 = list.get(i + 1);
            }

            PointF p = intersect(line, line2);
            if (p != null) {
                vertexPointList.add(p);
                if (start) {
                    path.moveTo(p.x,p.y);
                    start = false;
                } else {
                    path.lineTo(p.x,p.y);
                }
            }

        }
        path.close();
        // bounds is cleared so computeBounds starts fresh; the box of the straight polygon becomes
        // the location rect.
        bounds.set(0,0,0,0);
        path.computeBounds(bounds, false);
        setLocationRect(bounds);

        // The path is rebuilt relative to the top-left of bounds.
        path.reset();
        if (layoutRound != 0) {
            // 500 dp is converted to pixels, and border is layoutRound times that, so layoutRound
            // 0.02 gives a 10 dp corner.
            float maxRound = 500f;
            maxRound = DisplayScaler.getInstance().scaleDp(maxRound);
            float border;
            boolean start2 = true;
            //calculate bezier peaks
            for (int i=0; i<list.size(); i++) {
                LayoutScaleLine line = list.get(i);

                // v1 and v11 are corner i in local coordinates, v0 is the corner before and v2 the
                // one after, wrapping at both ends. Line i runs from v0 to v1, and line i+1 runs
                // from v1 to v2.
                PointF v1=new PointF(
                        vertexPointList.get(i).x - bounds.left
                        ,vertexPointList.get(i).y - bounds.top),
                v2=null,
                v0=null,
                        vt1=new PointF(-1,-1), vt2=new PointF(-1,-1);
                LayoutScaleLine line2;
                if (i == list.size() - 1) {
                    line2 = list.get(0);
                    v2 = new PointF(
                            vertexPointList.get(0).x - bounds.left,
                            vertexPointList.get(0).y - bounds.top);
                } else {
                    line2 = list.get(i + 1);
                    v2 = new PointF(
                            vertexPointList.get(i + 1).x - bounds.left,
                            vertexPointList.get(i + 1).y - bounds.top);
                }
                if (i == 0) {
                    v0 = new PointF(
                            vertexPointList.get(vertexPointList.size() - 1).x - bounds.left,
                            vertexPointList.get(vertexPointList.size() - 1).y - bounds.top);
                } else{
                    v0 = new PointF(
                            vertexPointList.get(i - 1).x - bounds.left,
                            vertexPointList.get(i - 1).y - bounds.top);
                }

                vt1=new PointF(-1,-1);
                PointF v11 = new PointF(
                        vertexPointList.get(i).x - bounds.left,
                        vertexPointList.get(i).y - bounds.top);
                vt2=new PointF(-1,-1);
                border = layoutRound * maxRound;
                // The tangent distance is capped at half the edge, so the two corners that share
                // an edge never claim more than its length; for example, border 40 on an edge of
                // 30 gives 15.
                double l = Math.sqrt(Math.pow(v1.x - v0.x, 2) + Math.pow(v1.y - v0.y, 2));

                float dist = border;
                if ((l/2) < dist) {
                    dist = (float)l/2f;
                }
                // vt1 is placed dist back along the incoming edge, first toward smaller
                // coordinates; if that falls outside the span from v0 to v1, it goes the other
                // way.
                if (line.getPointStart().x == line.getPointEnd().x) {
                    vt1.x = v11.x;
                    vt1.y = v11.y - dist;
                    float min = Math.min(v1.y, v0.y);
                    float max = Math.max(v1.y, v0.y);
                    if (min <= vt1.y && vt1.y < max) {

                    } else {
                        vt1.y = v11.y + dist;
                    }
                } else if (line.getPointStart().y == line.getPointEnd().y) {
                    vt1.y = v11.y;
                    vt1.x = v11.x - dist;
                    float min = Math.min(v1.x, v0.x);
                    float max = Math.max(v1.x, v0.x);
                    if (min <= vt1.x && vt1.x < max) {

                    } else {
                        vt1.x = v11.x + dist;
                    }
                } else {
                    // Slanted edges use the same h and p split as the padding; the first guess is
                    // flipped when isBetween finds it outside the box of v0 and v1.
                    double h0 = dist/(Math.sin(Math.toRadians(90)));
                    double m = 90 - line.angle;
                    double h = h0*Math.sin(Math.toRadians(m));
                    double p = h0*Math.sin(Math.toRadians(line.angle));
                    p = Math.abs(p);
                    h = Math.abs(h);
                    if (line.slope < 0) {
                        vt1.x = v11.x - (float)h;
                        vt1.y = v11.y + (float)p;
                    } else {
                        vt1.x = v11.x - (float)h;
                        vt1.y = v11.y - (float)p;
                    }
                    if (!isBetween(v1, v0, vt1)) {
                        if (line.slope < 0) {
                            vt1.x = v11.x + (float)h;
                            vt1.y = v11.y - (float)p;
                        } else {
                            vt1.x = v11.x + (float)h;
                            vt1.y = v11.y + (float)p;
                        }
                    }
                }


                // vt2 is found the same way on the outgoing edge, along line2 toward v2.
                vt2=new PointF(-1,-1);
                border = layoutRound * maxRound;
                l = Math.sqrt(Math.pow(v1.x - v2.x, 2) + Math.pow(v1.y - v2.y, 2));

                dist = border;
                if ((l/2) < dist) {
                    dist = (float)l/2f;
                }
                if (line2.getPointStart().x == line2.getPointEnd().x) {
                    vt2.x = v11.x;
                    vt2.y = v11.y - dist;
                    float min = Math.min(v1.y, v2.y);
                    float max = Math.max(v1.y, v2.y);
                    if (min <= vt2.y && vt2.y < max) {

                    } else {
                        vt2.y = v11.y + dist;
                    }
                } else if (line2.getPointStart().y == line2.getPointEnd().y) {
                    vt2.y = v11.y;
                    vt2.x = v11.x - dist;
                    float min = Math.min(v1.x, v2.x);
                    float max = Math.max(v1.x, v2.x);
                    if (min <= vt2.x && vt2.x < max) {

                    } else {
                        vt2.x = v11.x + dist;
                    }
                } else {
                    double h0 = dist/(Math.sin(Math.toRadians(90)));
                    double m = 90 - line2.angle;
                    double h = h0*Math.sin(Math.toRadians(m));
                    double p = h0*Math.sin(Math.toRadians(line2.angle));
                    p = Math.abs(p);
                    h = Math.abs(h);
                    if (line2.slope < 0) {
                        vt2.x = v11.x + (float)h;
                        vt2.y = v11.y - (float)p;
                    } else {
                        vt2.x = v11.x + (float)h;
                        vt2.y = v11.y + (float)p;
                    }
                    if (!isBetween(v1, v2, vt2)) {
                        if (line2.slope < 0) {
                            vt2.x = v11.x - (float)h;
                            vt2.y = v11.y + (float)p;
                        } else {
                            vt2.x = v11.x - (float)h;
                            vt2.y = v11.y - (float)p;
                        }
                    }
                }

                // Each corner adds a straight run to vt1, then a quadratic curve with the corner
                // as control point ending at vt2; close draws the last edge back to the first vt1.
                if (start2) {
                    path.moveTo(vt1.x, vt1.y);
                    start2 = false;
                } else {
                    path.lineTo(vt1.x, vt1.y);
                }
                path.quadTo(vertexPointList.get(i).x - bounds.left
                        , vertexPointList.get(i).y - bounds.top, vt2.x, vt2.y);
                // Stored in parent coordinates by adding the bounds offset back.
                bezierPointList.add(new PointF(vt1.x+bounds.left, vt1.y+bounds.top));
                bezierPointList.add(new PointF(v11.x+bounds.left, v11.y+bounds.top));
                bezierPointList.add(new PointF(vt2.x+bounds.left, vt2.y+bounds.top));
            }

        } else {
            // Without rounding, the padded polygon is drawn straight, shifted to local
            // coordinates.
            boolean start2 = true;
            for(PointF p : vertexPointList) {
                if (start2) {
                    path.moveTo(p.x - bounds.left
                            , p.y - bounds.top);
                    start2 = false;
                } else {
                    path.lineTo(p.x- bounds.left
                            , p.y - bounds.top);
                }
            }
        }

        path.close();

        // Each rebuild puts this view on a software layer.
        setSoftwareLayer(this);



    }


    // intersection of two lines given by the coefficients of a*x + b*y + c = 0
    private PointF intersect(LayoutScaleLine line1, LayoutScaleLine line2) {
        // Solves the two equations by Cramer's rule. For example, x = 2 (a=1, b=0, c=-2) and y = 3
        // (a=0, b=1, c=-3) give denominator 1 and the point (2, 3). Parallel lines make the
        // denominator 0, so the coordinates come out infinite or NaN.
        PointF p = new PointF();
        p.x = (line1.lineB * line2.lineC - line2.lineB * line1.lineC) / (line1.lineA * line2.lineB - line2.lineA * line1.lineB);
        p.y = (line2.lineA * line1.lineC - line1.lineA * line2.lineC) / (line1.lineA * line2.lineB - line2.lineA * line1.lineB);
        return p;
    }

    // whether v0 lies inside the box spanned by v1 and v2
    private boolean isBetween(PointF v1, PointF v2, PointF v0) {
        // Edges count as inside; each axis is checked on its own.
        boolean b = true;
        float minx = Math.min(v1.x, v2.x);
        float maxx = Math.max(v1.x, v2.x);
        float miny = Math.min(v1.y, v2.y);
        float maxy = Math.max(v1.y, v2.y);
        if (minx > v0.x || v0.x > maxx) {
            b = false;
            return b;
        }

        if (miny > v0.y || v0.y > maxy) {
            b = false;
            return b;
        }
        return b;
    }



    /**
     * Returns the operations applied to the border lines of this layout.
     */
    public List<LayoutLineOperation> getHandlers() {
        return handlers;
    }

    /**
     * May be null; setPaddingLayout and applyLineOperations then skip the handlers.
     */
    public void setHandlers(List<LayoutLineOperation> handlers) {
        this.handlers = handlers;
    }

    /**
     * Stores the list itself and does not rebuild; call applyPaddedLayoutParams afterwards.
     */
    public void setLineList(List<LayoutScaleLine> mLineList) {
        this.lineList = mLineList;
    }

    //maps each line's name to the side ("top", "bottom", "left" or "right") its padding offset is taken from
    public void setPaddingOrientation(Map<String, String> paddingOrientation) {
        this.paddingOrientation = paddingOrientation;
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    /**
     * Takes effect at the next rebuild.
     */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Keeps the ClipDrawer on the same Path; later rebuilds write into this one.
     */
    public void setPath(Path path) {
        this.path = path;
        clipDrawer.setPath(path);
    }

    public List<PointF> getVertexPointList() {
        return vertexPointList;
    }

    public List<PointF> getBezierPointList() {
        return bezierPointList;
    }

    public List<PointF> getOriVertexPointList() {
        return oriVertexPointList;
    }
}
