/*
 * Decides when to ask the user to rate the app and shows the prompt, keeping its state in the
 * private CV_rating preferences. countLaunch, called at startup, counts launches and stores the
 * time of the first counted one. showIfDue then shows the dialog once either the day or the launch
 * threshold from resources is passed, unless the user already rated or declined. The dialog's
 * buttons set the never-remind or rated flag, or restart both counters, and cancelling also
 * restarts them.
 */
package com.cv.collage.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.cv.collage.R;

import java.util.Date;

public class RatingDialogHelper {


    SharedPreferences prefs;
    Dialog dialog;
    Context context;
    /**
     * When set, its answer alone decides in showIfDue; the rated and never-remind flags are not
     * consulted.
     */
    RatingCondition condition;

    /**
     * Constructor
     */
    public RatingDialogHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("CV_rating", 0);
    }

    /**
     * 记录启动次数
     */
    public void countLaunch() {
        // Users who have rated or declined are no longer counted.
        if (isRated() || isNeverReminder()) {
            return;
        }
        int launch_times = prefs.getInt(Cv_KEY_LAUNCH_TIMES, 0);
        // The first date is written only when none is stored, so it marks the first counted launch
        // since install or since remindLater.
        if (prefs.getLong(Cv_KEY_FIRST_HIT_DATE, -1) == -1) {
            saveFirstHitDate();
        }
        launch_times += 1;
        saveLaunchTimes(launch_times);
    }

    /**
     * 显示对话框
     */

    public void showIfDue() {
        if (condition != null) {
            if (condition.shouldPrompt()) {
                showDialog(context);
            }
        } else if (shouldShowDialog()) {
            showDialog(context);
        }
    }

    /**
     * 不再提醒
     */
    public void setNeverRemind() {
        // commit writes synchronously, so the flag is on disk when the method returns.
        prefs.edit().putBoolean(CV_KEY_NEVER_REMINDER, true).commit();
    }

    /**
     * 评价应用
     */
    public void rateApp() {
        String packageName = context.getPackageName();
        Intent intent = new
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // NEW_TASK lets this start from a non-Activity context. The rated flag is set once the
        // store page is launched, whether or not a rating follows.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        prefs.edit().putBoolean(CV_KEY_WAS_RATED, true).commit();
    }

    /**
     * 隔段时间再提醒
     */
    public void remindLater() {
        // Both thresholds start over from now.
        saveLaunchTimes(0);
        saveFirstHitDate();
    }

    /**
     * 对话框是否正在显示
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }


    /**
     * 应用是否已评价
     */
    public boolean isRated() {
        return prefs.getBoolean(CV_KEY_WAS_RATED, false);
    }


    public boolean isNeverReminder() {
        return prefs.getBoolean(CV_KEY_NEVER_REMINDER, false);
    }

    /**
     * 显示应用评价对话框
     */
    private void showDialog(Context context) {
        // Prevents a second dialog from opening over one already showing; failures while building
        // or showing are only logged.
        if (isDialogShowing()) return;
        try {
            dialog = null;
            dialog = buildDialog(context);
            dialog.show();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * 是否应该显示应用评价对话框
     */
    private boolean shouldShowDialog() {
        if (prefs.getBoolean(CV_KEY_NEVER_REMINDER, false)) {
            return false;
        }
        if (prefs.getBoolean(CV_KEY_WAS_RATED, false)) {
            return false;
        }
        int launchTimes = prefs.getInt(Cv_KEY_LAUNCH_TIMES, 0);
        // Without a stored date, the default 0 counts days from the epoch, which passes the day
        // threshold, so countLaunch should run first.
        long date_firstLaunch = prefs.getLong(Cv_KEY_FIRST_HIT_DATE, 0);
        long long_curr_date_for_compare = new Date().getTime();
        int minNumLaunchTimes = context.getResources().getInteger(R.integer.erd_launch_times);
        int minNumDaysAfter = context.getResources().getInteger(R.integer.erd_max_days_after);
        // Either threshold alone is enough, and both are strict: with a launch limit of 5, the
        // sixth counted launch qualifies.
        return daysBetween(date_firstLaunch, long_curr_date_for_compare) > minNumDaysAfter ||
                launchTimes > minNumLaunchTimes;
    }

    /**
     * 保存启动次数
     */
    private void saveLaunchTimes(int launchTimes) {
        prefs.edit().putInt(Cv_KEY_LAUNCH_TIMES, Math.min(launchTimes, Integer.MAX_VALUE)).apply();
    }

    /**
     * 保存初次启动日期
     */
    private void saveFirstHitDate() {
        Date date_firstLaunch = new Date();
        prefs.edit().putLong(Cv_KEY_FIRST_HIT_DATE, date_firstLaunch.getTime()).apply();
    }

    /**
     * 单位：毫秒
     */
    private long daysBetween(long earlierDate, long laterDate) {
        // Returns whole days, truncated: 36 hours between the timestamps gives 1.
        return (laterDate - earlierDate) / (24 * 60 * 60 * 1000);
    }

    /**
     * 创建应用评价对话框
     */
    private Dialog buildDialog(Context context) {
        // Declining stops prompts for good; later is the neutral button, rate is the positive one,
        // and dismissing the dialog counts as later.
        return new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setNegativeButton(R.string.erd_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setNeverRemind();
                    }
                })
                .setNeutralButton(R.string.erd_remind_me_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        remindLater();
                    }
                })
                .setPositiveButton(R.string.erd_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        remindLater();
                    }
                })
                .create();
    }

    /**
     * These key strings are the stored names, so renaming one loses the values already saved under
     * it.
     */
    private static final String CV_KEY_NEVER_REMINDER = "CV_KEY_NEVER_REMINDER";
    private static final String CV_KEY_WAS_RATED = "CV_KEY_WAS_RATED";
    private static final String Cv_KEY_LAUNCH_TIMES = "Cv_KEY_LAUNCH_TIMES";
    private static final String Cv_KEY_FIRST_HIT_DATE = "Cv_KEY_FIRST_HIT_DATE";

    /**
     * Lets a caller replace the built-in timing rule.
     */
    public interface RatingCondition {
        boolean shouldPrompt();
    }

}
