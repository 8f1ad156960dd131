/*
 * Checks that inserting a second image row with an id already stored leaves the first row's path
 * in the database.
 */
package com.cv.collage.storage;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDbHelperTest {
    /**
     * Comes from the helper's static singleton for the test application.
     */
    private final ImageDbHelper database = ImageDbHelper.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        database.close();
        // Clearing the static instance makes the next test open a new helper instead of reusing
        // the closed one.
        ImageDbHelper.instance = null;
    }

    private void insert(long id, String path) {
        com.cv.collage.model.ImageItem row = new com.cv.collage.model.ImageItem();
        row.setId(id);
        row.setPath(path);
        row.setCreateDate("2024-03-05 10:00:00");
        database.insertImage(row);
    }

    @Test
    public void aSecondInsertWithTheSameIdKeepsTheFirstRow() {
        insert(5, "/first.jpg");
        // A second insert with the same id leaves the first row.
        insert(5, "/second.jpg");
        assertEquals("/first.jpg", database.getImage(5).getPath());
    }
}
