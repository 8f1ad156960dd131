/*
 * A named straight line kept both as two points and as the coefficients of A·x + B·y + C = 0,
 * together with its slope and a rounded angle to the horizontal. updateCoefficients recomputes the
 * points, coefficients and angle together. moveThrough shifts the line in parallel so it passes a
 * given point, rewriting its endpoints across a span from 0 to a scaled 1000. Crossover points
 * collected by addCrossover feed updateExtremePoints, which picks the farthest-apart pair as the
 * line's ends. Equality and hashing use only the name, so lists of lines match entries by name.
 */
package com.cv.collage.collages.collage.layout;

import android.graphics.PointF;

import com.cv.collage.collages.collage.DisplayScaler;

import java.util.ArrayList;
import java.util.List;

public class LayoutScaleLine implements Cloneable {
    private LayoutScaleLine previousLine;
    private String name;
    private PointF pointStart;
    private PointF pointEnd;
    private PointF sExtremePoint;
    private PointF eExtremePoint;
    private List<PointF> crossovers;
    private boolean isPublic;
    private boolean isBorderFromY;
    private float minBorder;
    private float maxBorder;
    public float lineA;
    public float lineB;
    public float lineC;
    public float slope;
    public float angle;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so the clone never comes from Object.clone.
        return this.copy();
    }

    @Override
    public String toString() {
        return "LayoutScaleLine{" +
                "name='" + name + '\'' +
                ", previousLine=" + previousLine +
                ", pointStart=" + pointStart +
                ", pointEnd=" + pointEnd +
                ", sExtremePoint=" + sExtremePoint +
                ", eExtremePoint=" + eExtremePoint +
                ", crossoverList=" + crossovers +
                ", isPublic=" + isPublic +
                ", isBorderFromY=" + isBorderFromY +
                ", minBorder=" + minBorder +
                ", maxBorder=" + maxBorder +
                ", A=" + lineA +
                ", B=" + lineB +
                ", C=" + lineC +
                ", K=" + slope +
                ", angle=" + angle +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LayoutScaleLine that = (LayoutScaleLine) o;

        // The name alone decides equality, matching hashCode; two unnamed lines are equal.
        if (name != null) {
            return name.equals(that.name);
        } else {
            return that.name == null;
        }

    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    public LayoutScaleLine(String name, float startX, float startY, float endX, float endY) {
        this.sExtremePoint = new PointF();
        this.eExtremePoint = new PointF();
        this.pointEnd = new PointF();
        this.pointStart = new PointF();
        this.isPublic = false;
        // -1 means no border. moveThrough tests both borders against it.
        this.minBorder = -1f;
        this.maxBorder = -1f;

        this.name = name;
        this.crossovers = new ArrayList<PointF>();
        // Replaces the placeholder points created above with the real endpoints.
        updateCoefficients(startX, startY, endX, endY);
        // Slope is computed only here and updateCoefficients leaves it alone, which is what keeps
        // a line moved by moveThrough parallel to the original.
        this.slope = (endY - startY) / (endX - startX);
    }

    public void updateCoefficients(float startX, float startY, float endX, float endY) {
        this.pointStart = new PointF(startX, startY);
        this.pointEnd = new PointF(endX, endY);
        // Coefficients of the line through both points: from (0,2) to (4,6) they are A = 4, B =
        // -4, C = 8, and both points give 0 in A·x + B·y + C.
        this.lineA = endY - startY;
        this.lineB = startX - endX;
        this.lineC = endX * startY - startX * endY;

        // The angle is the asin of rise over length in degrees, rounded, so it stays within 0 to
        // 90 whatever the direction: (0,2) to (4,6) has rise 4 and length about 5.66, giving 45.
        float sideAB = Math.abs(pointStart.x - pointEnd.x);
        float sideAC = Math.abs(pointStart.y - pointEnd.y);
        double sideBC = Math.sqrt(sideAB * sideAB + sideAC * sideAC);
        float angle1 = (float) (Math.asin(sideAC / sideBC) / 3.141592653589793D * 180.0D);
        this.angle = Math.round(angle1);
    }

    public boolean moveThrough(PointF crossover) {
        if (crossover == null) {
            return false;
        }
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        PointF startCrossover;
        PointF endCrossover;

        // A vertical line stays vertical through the point and a horizontal one stays horizontal;
        // each spans 0 to the scaled 1000 along its free axis.
        if (pointStart.x == pointEnd.x) {
            startCrossover = new PointF(crossover.x, 0);
            endCrossover = new PointF(crossover.x, displayScaler.scale(1000));
        } else if (pointStart.y == pointEnd.y) {
            startCrossover = new PointF(0, crossover.y);
            endCrossover = new PointF(displayScaler.scale(1000), crossover.y);
        } else {
            // b is the y-intercept of the line with the stored slope through the point, and the
            // new ends sit at x = 0 and x = scaled 1000: slope 1 through (3,5) gives b = 2 and a
            // start of (0,2).
            float b = crossover.y - slope * crossover.x;

            float x = displayScaler.scale(1000);
            float y = slope * x + b;

            startCrossover = new PointF(0, b);
            endCrossover = new PointF(x, y);
        }
        if (this.isPublic && this.minBorder != -1 && this.maxBorder != -1) {
            LayoutScaleLine clone = new LayoutScaleLine(name, pointStart.x, pointStart.y, pointEnd.x, pointEnd.y);

            clone.isPublic = false;
            clone.moveThrough(crossover);
            // the clone's intercept is computed but not applied to this line
            if (this.isBorderFromY) {
                float yIntercept = clone.getYIntercept();
            } else {
                float xIntercept = clone.getXIntercept();
            }
        }
        // The old endpoints are discarded, while the extreme points and crossovers keep their
        // earlier values until they are updated separately.
        this.updateCoefficients(startCrossover.x, startCrossover.y, endCrossover.x, endCrossover.y);
        return true;
    }

    public LayoutScaleLine getPreviousLine() {
        return this.previousLine;
    }

    public void setPreviousLine(LayoutScaleLine previousLine) {
        this.previousLine = previousLine;
    }

    public PointF getPointStart() {
        return this.pointStart;
    }

    public PointF getPointEnd() {
        return this.pointEnd;
    }

    public LayoutScaleLine copy() throws CloneNotSupportedException {
        // The copy has the same name and points and its own extreme point objects; previous line,
        // crossovers, borders and the public flag start at the constructor's defaults.
        LayoutScaleLine clone = new LayoutScaleLine(this.name, this.pointStart.x, this.pointStart.y, this.pointEnd.x, this.pointEnd.y);
        clone.sExtremePoint = new PointF(this.sExtremePoint.x, this.sExtremePoint.y);
        clone.eExtremePoint = new PointF(this.eExtremePoint.x, this.eExtremePoint.y);
        return clone;
    }

    public String getName() {
        return this.name;
    }

    public PointF getSExtremePoint() {
        return this.sExtremePoint;
    }

    public void clearCrossovers() {
        this.crossovers.clear();
    }

    public void addCrossover(PointF crossover) {
        this.crossovers.add(crossover);
    }

    public float getXIntercept() {

        // x where the line meets y = 0; for A = 4 and C = 8 it is -2. LayoutLineOperation reads
        // this for non-vertical operations.
        return -(this.lineC / this.lineA);
    }

    public float getYIntercept() {

        // y where the line meets x = 0; B = -4 and C = 8 give 2.
        return -(this.lineC / this.lineB);
    }

    public void updateExtremePoints() {
        // Compares every ordered pair, quadratic in the crossover count, and keeps the pair with
        // the largest squared distance, which orders pairs the same as true distance. The point
        // with the smaller x becomes the start. With fewer than two distinct points no length
        // beats 0 and the previous extreme points stay. The chosen points are stored by reference,
        // not copied.
        double maxLength = 0;

        for (int i = 0; i < this.crossovers.size(); ++i) {
            for (int j = 0; j < this.crossovers.size(); ++j) {
                double length = Math.abs(Math.pow(crossovers.get(i).y - crossovers.get(j).y, 2.0D) +
                        Math.pow(crossovers.get(i).x - crossovers.get(j).x, 2.0D));

                if (length > maxLength) {

                    if (crossovers.get(i).x < crossovers.get(j).x) {
                        this.sExtremePoint = crossovers.get(i);
                        this.eExtremePoint = crossovers.get(j);
                    } else {
                        this.sExtremePoint = crossovers.get(j);
                        this.eExtremePoint = crossovers.get(i);
                    }

                    maxLength = length;
                }
            }
        }

    }

    public PointF getEExtremePoint() {
        return this.eExtremePoint;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setBorderFromY(boolean isBorderFromY) {
        this.isBorderFromY = isBorderFromY;
    }

    public void setMinBorder(float minBorder) {
        this.minBorder = minBorder;
    }

    public void setMaxBorder(float maxBorder) {
        this.maxBorder = maxBorder;
    }
}
