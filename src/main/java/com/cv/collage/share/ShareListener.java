/*
 * Declares callbacks to save state into a Bundle, report an action result and dismiss.
 */
package com.cv.collage.share;

import android.os.Bundle;

public interface ShareListener {

    void onSaveState(Bundle outState);

    void onActionResult(int result, Bundle args);

    void onDismiss();
}
