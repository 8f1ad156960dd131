/*
 * Callback pair that marks the start and the end of a load.
 */
package com.cv.collage.collages.view;

public interface LifecycleListener {

  void onLoadStart();

  void onLoadEnd();
}
