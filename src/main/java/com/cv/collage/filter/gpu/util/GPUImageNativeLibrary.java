package com.cv.collage.filter.gpu.util;

import com.crashlytics.android.Crashlytics;

/**
 * Loads the gpuimage-library native library once, when the class is first initialised; a failed
 * load is reported to Crashlytics.
 */
public class GPUImageNativeLibrary
{

	static {
		try{
			System.loadLibrary("gpuimage-library");
		}
		catch (Exception | UnsatisfiedLinkError e){
			Crashlytics.logException(e);
		}
	}

    /**
     * Implemented in the native library loaded above; the caller supplies the out array.
     */
    public native static void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);
}
