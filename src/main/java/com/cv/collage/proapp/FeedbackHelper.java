/*
 * Offers a bug-report dialog and writes a feedback email that carries device and app details.
 * showErrorDialog shows a dialog that cannot be cancelled, and its positive button calls
 * sendFeedbackEmail. That method fills a SENDTO mailto intent with a subject stamped with the
 * current date and time. The body lists the SDK level, release, manufacturer, model, language and,
 * when it can be read, the app's version code. It then opens a chooser. Failures are logged to
 * Crashlytics, and a failed send shows a toast instead.
 */
package com.cv.collage.proapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.cv.collage.R;
import com.cv.collage.utils.ResourceHelper;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackHelper {

    public static void showErrorDialog(final Context context) {
        try {

            new MaterialDialog.Builder(context)
                    .title(R.string.unknown_error)
                    .cancelable(false)
                    .positiveText(R.string.report_bug)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            sendFeedbackEmail(context);
                        }
                    }).negativeText(R.string.cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    public static void sendFeedbackEmail(final Context context) {
        try {

            // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                    .fromParts("mailto", "feedback@mail.example", null));
            String Title = ResourceHelper.getString(R.string.suggestion_feedback);
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    ResourceHelper.getString(R.string.suggestion_feedback) + " (" + getCurrentDateTime() + ")");
            // Each field ends with the platform line separator, giving one field per line, for
            // example "SDK: 23" followed by "RELEASE: 6.0".
            String mailContent = "SDK: " + Build.VERSION.SDK_INT + System.getProperty("line.separator") + "RELEASE: " + Build.VERSION.RELEASE + System.getProperty("line.separator") + "MANUFACTURER: " + Build.MANUFACTURER + System.getProperty("line.separator") + "MODEL: " + Build.MODEL + System.getProperty("line.separator") + "LOCALE: " + Locale.getDefault().getLanguage() + System.getProperty("line.separator");

            // The version lookup has its own try block, so a failure drops only the APP VERSION
            // line and the email is still composed.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                mailContent += "APP VERSION: " + packageInfo.versionCode + System.getProperty("line.separator");
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

            mailContent += "------------------------" +
                    "\n\n";
            intent.putExtra(Intent.EXTRA_TEXT, mailContent);
            // Any exception from building or starting the chooser falls to the outer catch, which
            // shows the not_found_email_app toast.
            context.startActivity(Intent.createChooser(intent, Title));

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            Toast.makeText(context, R.string.not_found_email_app, Toast.LENGTH_LONG).show();
        }

    }

    public static String getCurrentDateTime() {
        // Uses the default locale's medium date-time style, so the subject suffix looks different
        // from device to device.
        return DateFormat.getDateTimeInstance().format(new Date());
    }
}
