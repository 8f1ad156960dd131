package com.cv.collage.collages.libs;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the editor activity; the sticker panel uses its fragment manager.
 */
public class CollageActivity2 extends AppCompatActivity {
}
