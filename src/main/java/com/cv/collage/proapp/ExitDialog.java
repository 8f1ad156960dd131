/*
 * Builds and shows a modal exit confirmation dialog, with a native ad from the given
 * NativeAdManager when one is ready. The exit button closes the dialog and finishes the activity.
 * The other button only closes the dialog and posts ExitDismissedEvent on the default EventBus so
 * subscribers can react. Back presses and outside touches do not cancel it, so the user must press
 * one of the two buttons. Any exception while building the dialog finishes the activity and is
 * logged to Crashlytics, so a failed dialog still lets the user leave.
 */
package com.cv.collage.proapp;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.R;
import com.facebook.ads.NativeAdView;

import org.greenrobot.eventbus.EventBus;

public class ExitDialog{

    public static void show(final Activity activity, NativeAdManager nativeAdManager) {
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View panelView = inflater.inflate(R.layout.exit_dialog, null);
            final Dialog dialog = new Dialog(activity, R.style.CustomAlertDialog);
            dialog.setContentView(panelView);

            // An ad that has not finished loading is skipped, and the container stays empty.
            if (nativeAdManager.getNativeAd() != null && nativeAdManager.getNativeAd().isAdLoaded()) {
                View adView = NativeAdView.render(activity,
                      nativeAdManager.getNativeAd(), NativeAdView.Type.HEIGHT_300);
                LinearLayout adContainer = (LinearLayout) panelView.findViewById(R.id.native_ad_container);
                adContainer.addView(adView);
            }

            final TextView exitButton = (TextView) panelView.findViewById(R.id.exit_button);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    activity.finish();
                }
            });


            final TextView noButton = (TextView) panelView.findViewById(R.id.no_button);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ProEvents.ExitDismissedEvent());

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            activity.finish();
            Crashlytics.logException(ex);
        }

    }
}
