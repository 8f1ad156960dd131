/*
 * An ImageView that behaves like the stock widget, except that any Throwable raised while drawing
 * is caught and dropped. A failed draw therefore leaves the view partly or wholly blank instead of
 * propagating the error.
 */
package com.cv.collage.collages.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GraphImageView extends ImageView {

    public GraphImageView( Context context ) {
        super( context );
    }

    public GraphImageView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public GraphImageView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
    }

    @Override
    public void setImageBitmap( Bitmap bm ) {
        super.setImageBitmap( bm );
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        try {
            super.onDraw( canvas );
        } catch ( Throwable e ) {
        }
    }

}
