package com.cv.collage.collages.libs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.cv.collage.R;

/**
 * Base of the editor screens: an AppCompatActivity with a loading dialog. showLoading and
 * hideLoading may be called any number of times and in any order, also after the state was saved:
 * the dialog is added and removed allowing state loss, and a second show or hide does nothing.
 */
public class CollageActivity2 extends AppCompatActivity {
    private static final String LOADING_TAG = "loading";
    private ProgressDialogFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A loading dialog restored from an earlier instance would never be hidden.
        ProgressDialogFragment restored = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(LOADING_TAG);
        if (restored != null) {
            restored.dismissAllowingStateLoss();
        }
    }

    public void showLoading() {
        FragmentManager manager = getSupportFragmentManager();
        if (loadingDialog != null || manager.isDestroyed()) {
            return;
        }
        loadingDialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", getString(R.string.loading));
        loadingDialog.setArguments(args);
        loadingDialog.setCancelable(false);
        // Added at once, so a hide that follows finds it in place.
        manager.beginTransaction().add(loadingDialog, LOADING_TAG).commitNowAllowingStateLoss();
    }

    public void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        if (!getSupportFragmentManager().isDestroyed()) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = null;
    }
}
