package com.cv.collage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cv.collage.R;
import com.cv.collage.gallery.activity.AlbumActivity;
import com.cv.collage.gallery.adapter.SelectedItem;

import java.util.ArrayList;

/**
 * The start screen: a toolbar over the recent collages, and the control that starts a new one.
 */
public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setUpNewCollage();
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    /** Request code of the photo picker that a new collage starts with. */
    private static final int REQUEST_NEW_COLLAGE = 100;

    /**
     * The "new collage" button opens the photo picker with its default bounds: 2 to 15 photos.
     */
    private void setUpNewCollage() {
        findViewById(R.id.new_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AlbumActivity.class);
                intent.putExtra("limit", 15);
                intent.putExtra("minimum", 2);
                startActivityForResult(intent, REQUEST_NEW_COLLAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked photos go to the editor as their file paths.
        if (requestCode == REQUEST_NEW_COLLAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<SelectedItem> images = data.getParcelableArrayListExtra("images");
            ArrayList<String> paths = new ArrayList<>();
            for (SelectedItem image : images) {
                paths.add(image.path);
            }
            startActivity(collageIntent(paths));
        }
    }

    /**
     * The editor's Intent; CollageActivity reads the paths from "COLLAGE_URIS". Named by its
     * class name while CollageActivity is left out of the build.
     */
    private Intent collageIntent(ArrayList<String> paths) {
        return new Intent().setClassName(this, "com.cv.collage.collages.activity.CollageActivity")
                .putStringArrayListExtra("COLLAGE_URIS", paths);
    }
}
