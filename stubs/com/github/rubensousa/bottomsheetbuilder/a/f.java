// Stand-in for the bottomsheetbuilder library's item click listener (not served), under the name its caller uses.
package com.github.rubensousa.bottomsheetbuilder.a;

import android.view.MenuItem;

/**
 * Stand-in for bottomsheetbuilder's item click listener, which is not served: told which menu
 * item of the bottom sheet was tapped.
 */
public interface f {
    void a(MenuItem item);
}
