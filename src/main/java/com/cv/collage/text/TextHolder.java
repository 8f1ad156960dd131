/*
 * Holds one mutable String, reachable directly or through its accessors.
 */
package com.cv.collage.text;

public class TextHolder {
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
