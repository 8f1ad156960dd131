/*
 * Reports a named event together with string key-value details.
 */
package com.cv.collage.collages.collage;

import java.util.Map;

public interface EventLogger {
    public void trackEvent(String key, Map<String,String> data);
}
