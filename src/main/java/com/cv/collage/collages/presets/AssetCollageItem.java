/*
 * Image source whose loadBitmap decodes asset-backed images through BitmapHelper at a sample size
 * picked from AppConfig, leaving other source types to ImageSource.
 */
package com.cv.collage.collages.presets;

import android.graphics.Bitmap;

import com.cv.collage.AppConfig;
import com.cv.collage.collages.libs.image.BitmapHelper;
import com.cv.collage.collages.libs.image2.ImageSource;

public class AssetCollageItem extends ImageSource{

	private String assetName;
	
	@Override
	public Bitmap loadBitmap() {
		// Any type other than ASSERT gets the superclass behaviour unchanged.
		if (getSourceType() != SourceType.ASSERT) {
			return super.loadBitmap();
		}
		
		// Assets are decoded at reduced size when the config asks for it
		if (AppConfig.sampleAssetsByFour) {
			// sampleAssetsByFour is checked first, so it wins when both flags are set.
			return BitmapHelper.decodeAssetSampled(getResources(), getFilePath(), 4);
		} else if (AppConfig.sampleAssetsByTwo) {
			return BitmapHelper.decodeAssetSampled(getResources(), getFilePath(), 2);
		} else {
			return BitmapHelper.decodeAsset(getResources(), getFilePath());
		}
	}
	
	public String getAssetName() {
		return assetName;
	}
	
}
