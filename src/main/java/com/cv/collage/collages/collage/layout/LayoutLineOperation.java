/*
 * Inserts or removes a group of scale lines in a LinePolygonLayout's line list, depending on where
 * a reference line currently crosses an axis. The setters configure the container, the reference
 * line, the group, the base value, the tolerance and three operation choices. apply then compares
 * the reference intercept with a threshold and runs addLines or removeLines. The reference line
 * has to be set before apply, and the container before either list method runs with a non-null
 * group.
 */
package com.cv.collage.collages.collage.layout;

import java.util.Iterator;
import java.util.List;

public class LayoutLineOperation {
    private LinePolygonLayout lineContainer;
    private LayoutScaleLine referenceLine;
    private boolean vertical;
    private float baseValue;
    private List<LayoutScaleLine> lines;
    private float tolerance;
    private LineOperationType thresholdOp;
    private LineOperationType ifGreaterOp;
    private LineOperationType ifLessOp;

    public LayoutLineOperation() {
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }

    public void setLines(List<LayoutScaleLine> lines) {
        this.lines = lines;
    }

    public void setLineContainer(LinePolygonLayout lineContainer) {
        this.lineContainer = lineContainer;
    }

    public void setReferenceLine(LayoutScaleLine referenceLine) {
        this.referenceLine = referenceLine;
    }

    public void apply() {
        // A vertical operation compares the y-intercept and any other the x-intercept, both taken
        // from the reference line's current coefficients.
        float intercept = this.vertical ? this.referenceLine.getYIntercept() : this.referenceLine.getXIntercept();
        float threshold = this.baseValue;
        // thresholdOp shifts the threshold by twice the tolerance: with baseValue 100 and
        // tolerance 5, ADD gives 110, DEL gives 90, and a null op keeps 100.
        if (this.thresholdOp == LineOperationType.ADD) {
            threshold = this.baseValue + 2 * this.tolerance;
        } else if (this.thresholdOp == LineOperationType.DEL) {
            threshold = this.baseValue - 2 * this.tolerance;
        }

        // An intercept equal to the threshold takes the less branch; a null op on the chosen
        // branch does nothing.
        if (intercept > threshold) {
            if (this.ifGreaterOp == LineOperationType.ADD) {
                this.addLines();
            } else if (this.ifGreaterOp == LineOperationType.DEL) {
                this.removeLines();
            }
        } else if (!(intercept > threshold)) {
            if (this.ifLessOp == LineOperationType.ADD) {
                this.addLines();
            } else if (this.ifLessOp == LineOperationType.DEL) {
                this.removeLines();
            }
        }

    }

    public void addLines() {

        if (this.lines != null) {
            List<LayoutScaleLine> lineList = this.lineContainer.getLineList();
            // The first line stands for the whole group: if it is already listed, nothing is
            // added, so repeated apply calls don't duplicate lines. LayoutScaleLine equality is by
            // name, so indexOf matches by name.
            int index = lineList.indexOf(this.lines.get(0));
            if (index == -1) {
                Iterator<LayoutScaleLine> iterator = this.lines.iterator();
                while (iterator.hasNext()) {
                    LayoutScaleLine last = iterator.next();
                    // Each line goes right after its previous line; when that one is absent or
                    // null, indexOf gives -1 and the line lands at the front. Inserting in group
                    // order lets a line whose previous line is an earlier group member follow it.
                    lineList.add(lineList.indexOf(last.getPreviousLine()) + 1, last);
                }

            }
        }
    }

    public void removeLines() {

        if (this.lines != null) {
            List<LayoutScaleLine> lineList = this.lineContainer.getLineList();
            Iterator<LayoutScaleLine> iterator = this.lines.iterator();
            while (iterator.hasNext()) {
                LayoutScaleLine next = iterator.next();
                // Lines not in the list are skipped, so removing a group that is already gone does
                // nothing.
                int index = lineList.indexOf(next);
                if (index != -1) {
                    lineList.remove(next);
                }
            }

        }
    }

    public void setTolerance(float tolerance) {
        this.tolerance = tolerance;
    }

    public void setThresholdOp(LineOperationType thresholdOp) {
        this.thresholdOp = thresholdOp;
    }

    public void setIfGreaterOp(LineOperationType ifGreaterOp) {
        this.ifGreaterOp = ifGreaterOp;
    }

    public void setIfLessOp(LineOperationType ifLessOp) {
        this.ifLessOp = ifLessOp;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public enum LineOperationType {
        ADD, DEL;

        LineOperationType() {
        }
    }
}
