/*
 * Builder stores every setting in one Bundle that becomes the dialog's arguments, and the
 * listeners go straight onto the instance. onCreate reads the cancel and full-screen flags from
 * that Bundle; onCreateView builds the title and button, and on a first creation only, it adds the
 * content fragment from its stored class name and Bundle. Once the content is attached, it talks
 * back through the ShareListener methods: onSaveState writes into the same arguments,
 * onActionResult passes its Bundle on, and onDismiss closes the dialog.
 */
package com.cv.collage.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cv.collage.R;
import com.cv.collage.share.ActionModeCallback;
import com.cv.collage.share.ShareListener;

/**
 * Dialog with a title, a content fragment and one button. Its settings are kept in the arguments,
 * so it is rebuilt as it was after recreation; the listeners are set again by the host. Content
 * that implements ActionModeCallback gets this dialog as its ShareListener, and the button runs
 * its onPrepareMode.
 */
public class FragmentDialog extends DialogFragment implements ShareListener {
    /**
     * Keys of the arguments Bundle: CONTENT holds the fragment's class name, and CONTENT_ARGS
     * holds its Bundle, which onSaveState may replace.
     */
    private static final String TITLE = "TITLE";
    private static final String BUTTON_TEXT = "BUTTON_TEXT";
    private static final String CANCELABLE = "CANCELABLE";
    private static final String FULL_SCREEN = "FULL_SCREEN";
    private static final String CONTENT = "CONTENT";
    private static final String CONTENT_ARGS = "CONTENT_ARGS";

    /** Receives what the content reports through ShareListener.onActionResult. */
    public interface OnResultListener {
        void onResult(Bundle bundle);
    }

    /** Told when the content closes the dialog. */
    public interface OnCloseListener {
        void onDialogClosed();
    }

    /**
     * Neither listener is kept in the arguments, so either may be null; both callbacks check for
     * null before use.
     */
    private OnResultListener onResultListener;
    private OnCloseListener onCloseListener;

    public FragmentDialog() {
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, by Builder.build or setArguments, before the dialog is
        // created. A flag that was never set reads as false, so such a dialog is neither
        // cancelable nor full screen.
        setCancelable(getArguments().getBoolean(CANCELABLE));
        if (getArguments().getBoolean(FULL_SCREEN)) {
            // A style of 0 leaves the dialog's default theme in place; only full screen picks a
            // platform theme.
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        } else {
            setStyle(STYLE_NO_TITLE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getArguments().getInt(TITLE));
        Button button = view.findViewById(R.id.dialog_button);
        // Title and button text are read as string resource ids, so both must be set through the
        // Builder.
        button.setText(getArguments().getInt(BUTTON_TEXT));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is looked up on each click, not kept in a field, so the click also
                // reaches content restored after recreation.
                Fragment content = getChildFragmentManager().findFragmentById(R.id.dialog_content);
                if (content instanceof ActionModeCallback) {
                    ((ActionModeCallback) content).onPrepareMode(FragmentDialog.this);
                }
            }
        });
        // After recreation the child fragment manager restores the content itself.
        if (savedInstanceState == null) {
            // The class name and Bundle come from setContent, or from onSaveState if the content
            // wrote there. Fragment.instantiate needs a public no-argument constructor on the
            // content class.
            Fragment content = Fragment.instantiate(getContext(), getArguments().getString(CONTENT),
                    getArguments().getBundle(CONTENT_ARGS));
            getChildFragmentManager().beginTransaction().add(R.id.dialog_content, content).commit();
        }
        return view;
    }

    /** A dialog that is not full screen spans the screen's width, as a standard dialog does. */
    @Override
    public void onStart() {
        super.onStart();
        if (!getArguments().getBoolean(FULL_SCREEN)) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // This runs for every attach, restored content included, so onCreateMode is called both on
        // the first add and after recreation.
        if (childFragment instanceof ActionModeCallback) {
            ((ActionModeCallback) childFragment).onCreateMode(this);
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        // This overwrites the Bundle given to setContent, so a later instantiation from these
        // arguments starts from the saved state.
        getArguments().putBundle(CONTENT_ARGS, outState);
    }

    @Override
    public void onActionResult(int result, Bundle args) {
        if (onResultListener != null) {
            onResultListener.onResult(args);
        }
    }

    @Override
    public void onDismiss() {
        // Allowing state loss lets content close the dialog even after the host's state was saved;
        // the close listener is told either way.
        dismissAllowingStateLoss();
        if (onCloseListener != null) {
            onCloseListener.onDialogClosed();
        }
    }

    /**
     * Collects the settings into the dialog's arguments.
     */
    public static class Builder {
        private final Bundle args = new Bundle();
        private OnCloseListener onCloseListener;
        private OnResultListener onResultListener;

        public Builder(Context context) {
        }

        public Builder setTitle(int title) {
            args.putInt(TITLE, title);
            return this;
        }

        public Builder setButtonText(int buttonText) {
            args.putInt(BUTTON_TEXT, buttonText);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            args.putBoolean(CANCELABLE, cancelable);
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            args.putBoolean(FULL_SCREEN, fullScreen);
            return this;
        }

        public Builder setOnCloseListener(OnCloseListener onCloseListener) {
            this.onCloseListener = onCloseListener;
            return this;
        }

        public Builder setOnResultListener(OnResultListener onResultListener) {
            this.onResultListener = onResultListener;
            return this;
        }

        public Builder setContent(Class<? extends Fragment> content, Bundle contentArgs) {
            args.putString(CONTENT, content.getName());
            args.putBundle(CONTENT_ARGS, contentArgs);
            return this;
        }

        /**
         * The listeners are set on the instance here, while every other setting travels in the
         * arguments.
         */
        public FragmentDialog build() {
            FragmentDialog dialog = new FragmentDialog();
            dialog.setArguments(args);
            dialog.setOnCloseListener(onCloseListener);
            dialog.setOnResultListener(onResultListener);
            return dialog;
        }
    }
}
