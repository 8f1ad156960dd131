/*
 * Base activity that asks for write access to external storage and reports the result through two
 * hooks that subclasses override. requestStoragePermission either calls onPermissionGranted at
 * once or asks the system with request code 1000, and the answer arrives in
 * onRequestPermissionsResult. On denial the activity first calls onPermissionDenied, then shows an
 * indefinite Snackbar on anchorView that offers to ask again or opens the app's settings screen.
 * setAnchorView should be called before a denial can happen, because both Snackbars are built on
 * that view.
 */
package com.cv.collage.gallery.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.cv.collage.R;

public class StoragePermissionActivity extends Activity {

    private final int maxRetries = 4;
    protected View anchorView;

    @SuppressWarnings("SpellCheckingInspection")
    private final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Checks the current grant first, so a permission the app already holds skips the system
     * dialog. Otherwise the answer comes back later in onRequestPermissionsResult.
     */
    protected void requestStoragePermission() {

        int res = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (res == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1000);
        }
    }

    private void checkStoragePermission() {
        // This is true after an ordinary denial, so asking again still brings up the system
        // dialog. When it is false, the dialog would not appear, so the user is sent to the
        // settings screen instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionRationale();
        } else {
            showSettingsRationale();
        }
    }

    private void showPermissionRationale() {
        Snackbar.make(anchorView, getString(R.string.permission_info), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.permission_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(StoragePermissionActivity.this, permissions, 1000);
                    }
                }).show();
    }


    private void showSettingsRationale() {
        Snackbar.make(anchorView, getString(R.string.permission_force), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.permission_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URI carries this app's package name, so the details settings screen
                        // opens for this app. NO_HISTORY keeps that screen off the back stack once
                        // the user leaves it.
                        Uri uri = Uri.fromParts(
                                getString(R.string.permission_package),
                                getPackageName(),
                                null);
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.setData(uri);
                        startActivityForResult(intent, 1000);
                    }
                }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
        // A non-empty result whose first entry is not DENIED counts as granted. An empty array,
        // which the system can deliver when the request is interrupted, goes down the denial path.
        if (requestCode == 1000 && grantResults.length != 0
                && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            onPermissionGranted();
        } else {
            handleDenied();
        }
    }

    private void handleDenied() {
        onPermissionDenied();
        checkStoragePermission();
    }

    protected void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    protected void onPermissionDenied() {

    }

    protected void onPermissionGranted() {

    }

}
