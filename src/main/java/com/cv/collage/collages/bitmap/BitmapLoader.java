/*
 * Runs bitmap decodes on one background thread and hands each result to a listener on the thread
 * whose looper the Handler was built with. init creates the shared instance and restarts its
 * executor on every call; release tears it down. Callers set source and listener on shared fields,
 * then call execute; the queued task reads those fields when it runs, so changing them first
 * changes what it decodes.
 */
package com.cv.collage.collages.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.cv.collage.collages.libs.image.BitmapCallback;
import com.cv.collage.collages.libs.image.BitmapUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
    /**
     * new Handler() binds to the looper of the thread that constructs the loader, which is where
     * onBitmapReady is called.
     */
    private final Handler handler = new Handler();

    private static int modeUri = 1;
    private static int modeId = 2;

    private static BitmapLoader instance;

    private ExecutorService executor;

    private Context context;

    private int mode = modeUri;

    private Uri uri;
    private int resourceId;
    private int size;

    BitmapCallback listener;

    public static BitmapLoader getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        instance.start();
    }

    public static void release() {
        if (instance != null) {
            instance.stop();
        }
        instance = null;
    }



    public void start() {
        if (executor != null)
            stop();
        // One thread, so decodes run one at a time in submit order.
        executor = Executors.newFixedThreadPool(1);
    }

    public void stop() {
        if (executor != null)
            executor.shutdown();
        // Queued tasks keep the context captured when they were submitted, so a pending decode
        // still runs after stop.
        context = null;
    }

    public void setSource(Context ctx, Uri uri, int size) {
        context = ctx;
        this.uri = uri;
        this.size = size;
        mode = modeUri;
    }

    public void setListener(BitmapCallback listener) {
        this.listener = listener;
    }

    public void execute() {
        Runnable task = new DecodeTask();
        // After stop or release the executor is shut down and submit throws
        // RejectedExecutionException.
        executor.submit(task);
    }

    // Decodes the bitmap off the main thread and delivers it on the handler's thread
    class DecodeTask implements Runnable {

        /**
         * Taken when execute creates the task, whereas mode, uri, size and listener are read only
         * when run starts.
         */
        private final Context taskContext = context;

        @Override
        public void run() {
            final Bitmap bitmap;
            if (mode == modeId) {
                bitmap = BitmapUtils.loadResourceBitmap(taskContext, resourceId, size);
            } else {
                bitmap = BitmapUtils.loadThumbnail(taskContext, uri, size);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onBitmapReady(bitmap);
                    }
                }
            });
        }
    }
}
