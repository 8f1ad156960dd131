/*
 * Renders a Bitmap through a GPUImage filter offscreen. Two-input filters get their orientation
 * reset, then a GPUImageRenderer draws the input into a PixelBuffer of the bitmap's size, and the
 * buffer's pixels come back as a new Bitmap. Failures return the input, or null for a
 * non-Exception Throwable while the buffer is set up. When recycleFilter is set, the filter is
 * destroyed on every path once rendering is attempted. recycleBitmaps frees the secondary images
 * held by two-input filters.
 */
package com.cv.collage.filter.gpu;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class GpuFilters {

    /**
     * Passes recycleFilter as true, so the filter is destroyed after one use; for example, a null
     * filter from FilterFactory leaves the image unchanged.
     */
    public static Bitmap applyFilter(Bitmap bitmap, GPUImageFilter filter) {
        return bitmap == null || bitmap.isRecycled() || filter == null
                ? bitmap
                : applyFilterSafely(bitmap, filter, true);
    }

    public static Bitmap applyFilterSafely(
            Bitmap inputBitmap, GPUImageFilter filter, boolean recycleFilter) {

        // Check for errors.
        if (inputBitmap == null || inputBitmap.isRecycled() || filter == null) {
            return inputBitmap;
        }

        GPUImageRenderer renderer = null;
        Bitmap outputBitmap = null;
        PixelBuffer frameBuffer = null;

        try {
            // Configure filters.
            resetOrientation(filter);
            // A group is not a two-input filter, so the resetOrientation call above does nothing
            // for it; each child, such as FilterFactory's lookup filter, is reset here instead.
            if (filter instanceof GPUImageFilterGroup) {
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
                for (int i = 0; i < filters.size(); i++) {
                    resetOrientation(filters.get(i));
                }
            }

            // Create renderer.
            renderer = new GPUImageRenderer(filter);
        } catch (Throwable e) {
            if (recycleFilter) {
                filter.destroy();
            }
            return inputBitmap;
        }

        try {
            // Set the input image and its orientation.
            renderer.setImageBitmap(inputBitmap, false);
            // Uses the same rotation and flip arguments that resetOrientation gives each two-input
            // filter.
            renderer.setRotation(Rotation.NORMAL, false, true);

            // Configure frame buffer.
            frameBuffer = new PixelBuffer(inputBitmap.getWidth(), inputBitmap.getHeight());
        } catch (Exception e) {
            if (recycleFilter) {
                filter.destroy();
            }
            // The renderer may already hold the input image, so it is released; the frame buffer
            // was not created on this path.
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
            // The frame buffer and the renderer's image are released on success as well; only the
            // output bitmap survives.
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
            // outputBitmap is non-null here only if getBitmap succeeded and a later release threw,
            // in which case the rendered result is still returned.
            renderer.deleteImage();
            frameBuffer.destroy();

            // Fall back to input bitmap if an error occurred.
            return outputBitmap != null ? outputBitmap : inputBitmap;
        }
    }

    /**
     * Inside a group, it stops at the first GPUImageTwoInputFilter whose bitmap is null or already
     * recycled, and later filters are left untouched.
     */
    public static void recycleBitmaps(GPUImageFilter filter) {
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter nestedFilter : ((GPUImageFilterGroup) filter).getFilters()) {
                // Children that are not two-input filters are skipped without ending the loop.
                if (nestedFilter instanceof GPUImageTwoInputFilter) {
                    Bitmap bitmap = ((GPUImageTwoInputFilter) nestedFilter).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        continue;
                    }
                    return;
                }
            }
        } else if (filter instanceof GPUImageTwoInputFilter) {
            Bitmap bitmap = ((GPUImageTwoInputFilter) filter).getBitmap();
            // A lone two-input filter is recycled only while its bitmap is still live, so a
            // repeated call does nothing further.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Filters that are not GPUImageTwoInputFilter instances are left as they are.
     */
    public static void resetOrientation(GPUImageFilter filter) {
        if (filter instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
        }
    }
}
