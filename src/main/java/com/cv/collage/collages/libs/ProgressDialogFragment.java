/*
 * Shows a progress dialog inside a support DialogFragment, taking its message from the fragment's
 * arguments. Both show overrides only delegate to the base class.
 */
package com.cv.collage.collages.libs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog( Bundle savedInstanseState ) {
        // The caller must set an arguments Bundle before showing; without one getArguments()
        // returns null and this line throws.
        String text = getArguments().getString( "text" );

        ProgressDialog dialog = new ProgressDialog( getActivity() );
        if ( Build.VERSION.SDK_INT >= 14 ) {
            // A dim amount of 0 leaves the screen behind the dialog undarkened; it is applied only
            // on API level 14 and above.
            dialog.getWindow().setDimAmount( 0 );
        }
        dialog.setMessage( text );
        dialog.setCanceledOnTouchOutside( false );
        return dialog;
    }

    @Override
    public void show( FragmentManager manager, String tag ) {

        super.show( manager, tag );
    }

    @Override
    public int show( FragmentTransaction transaction, String tag ) {
        return super.show( transaction, tag );
    }

}
