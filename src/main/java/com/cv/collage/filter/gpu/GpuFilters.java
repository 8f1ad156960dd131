package com.cv.collage.filter.gpu;

import android.graphics.Bitmap;

import com.cv.collage.filter.gpu.base.BitmapFilter;
import com.cv.collage.filter.gpu.base.FilterChain;
import com.cv.collage.filter.gpu.base.GpuFilter;
import com.cv.collage.filter.gpu.render.GpuRenderer;
import com.cv.collage.filter.gpu.util.FrameBuffer;
import com.cv.collage.filter.gpu.util.Rotation;

import java.util.List;

public class GpuFilters {

    /**
     * Returns the input itself when it is null, recycled or has no filter; otherwise the filter is
     * destroyed after use.
     */
    public static Bitmap applyFilter(Bitmap bitmap, GpuFilter filter) {
        return bitmap == null || bitmap.isRecycled() || filter == null
                ? bitmap
                : applyFilterSafely(bitmap, filter, true);
    }

    /**
     * Never throws. On failure it returns the input, or null when setup fails with a non-Exception
     * Throwable such as OutOfMemoryError. With recycleFilter set, the filter is destroyed on every
     * path past the first check.
     */
    public static Bitmap applyFilterSafely(
            Bitmap inputBitmap, GpuFilter filter, boolean recycleFilter) {

        // Check for errors.
        if (inputBitmap == null || inputBitmap.isRecycled() || filter == null) {
            return inputBitmap;
        }

        GpuRenderer renderer = null;
        Bitmap outputBitmap = null;
        FrameBuffer frameBuffer = null;

        try {
            // Configure filters.
            resetOrientation(filter);
            if (filter instanceof FilterChain) {
                List<GpuFilter> filters = ((FilterChain) filter).getFilters();
                for (int i = 0; i < filters.size(); i++) {
                    resetOrientation(filters.get(i));
                }
            }

            // Create renderer.
            renderer = new GpuRenderer(filter);
        } catch (Throwable e) {
            if (recycleFilter) {
                filter.destroy();
            }
            // The renderer was never built, so there is no image to delete.
            return inputBitmap;
        }

        try {
            // Set the input image and its orientation.
            renderer.setImageBitmap(inputBitmap, false);
            renderer.setRotation(Rotation.NORMAL, false, true);

            // Configure frame buffer.
            frameBuffer = new FrameBuffer(inputBitmap.getWidth(), inputBitmap.getHeight());
        } catch (Exception e) {
            if (recycleFilter) {
                filter.destroy();
            }
            renderer.deleteImage();
            return inputBitmap;
        } catch (Throwable e) {
            // Errors other than exceptions yield no bitmap at all.
            if (recycleFilter) {
                filter.destroy();
            }
            renderer.deleteImage();
            return null;
        }

        try {
            // Configure renderer.
            frameBuffer.setRenderer(renderer);

            // Frame buffer to output bitmap.
            outputBitmap = frameBuffer.getBitmap();

            // Release resources.
            renderer.deleteImage();
            frameBuffer.destroy();
            if (recycleFilter) {
                filter.destroy();
            }
            return outputBitmap;
        } catch (Throwable e) {
            // Release resources after a failure.
            if (recycleFilter) {
                filter.destroy();
            }
            renderer.deleteImage();
            frameBuffer.destroy();

            // Fall back to input bitmap if an error occurred.
            return outputBitmap != null ? outputBitmap : inputBitmap;
        }
    }

    /**
     * Inside a chain, it stops at the first BitmapFilter whose bitmap is null or already recycled,
     * and later filters are left untouched.
     */
    public static void recycleBitmaps(GpuFilter filter) {
        if (filter instanceof FilterChain) {
            for (GpuFilter nestedFilter : ((FilterChain) filter).getFilters()) {
                if (nestedFilter instanceof BitmapFilter) {
                    Bitmap bitmap = ((BitmapFilter) nestedFilter).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        continue;
                    }
                    return;
                }
            }
        } else if (filter instanceof BitmapFilter) {
            Bitmap bitmap = ((BitmapFilter) filter).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Filters that are not BitmapFilter instances are left as they are.
     */
    public static void resetOrientation(GpuFilter filter) {
        if (filter instanceof BitmapFilter) {
            ((BitmapFilter) filter).setRotation(Rotation.NORMAL, false, true);
        }
    }
}
