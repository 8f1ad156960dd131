/*
 * Runs a GPU filter over a Bitmap on a new background thread and reports the result through a
 * FilterCallback. configure must be called before execute, and each execute starts its own worker.
 * The worker renders through GpuFilters.applyFilter and hands a ProgressFilterCallback the result
 * on the worker thread. It then posts onFilterDone to the Handler's thread.
 */
package com.cv.collage.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;

import com.cv.collage.filter.callback.FilterCallback;
import com.cv.collage.filter.callback.ProgressFilterCallback;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuFilterTask {

    private Bitmap bitmap;
    private GPUImageFilter filter;
    private FilterCallback callback;
    private final Handler handler;

    public GpuFilterTask() {
        // Handler() binds to the constructing thread's Looper and throws if that thread has none;
        // onFilterDone later runs on that same thread.
        handler = new Handler();
    }

    public static void launch(Bitmap bitmap, GPUImageFilter filter, FilterCallback callback) {
        GpuFilterTask task = new GpuFilterTask();
        task.configure(bitmap, filter, callback);
        task.execute();
    }

    public void configure(Bitmap bitmap, GPUImageFilter filter, FilterCallback callback) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.callback = callback;
    }

    public void execute() {
        Thread worker = new Thread(new WorkerRunnable());
        worker.start();
    }

    class WorkerRunnable implements Runnable {
        @Override
        public void run() {
            final Bitmap filtered = GpuFilters.applyFilter(bitmap, filter);
            if (callback instanceof ProgressFilterCallback) {
                ((ProgressFilterCallback) callback).onFilterProgress(filtered);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null callback skips delivery; the input bitmap reference is dropped only
                    // when a callback exists.
                    if (callback != null) {
                        bitmap = null;
                        callback.onFilterDone(filtered);
                    }
                }
            });
        }
    }
}
