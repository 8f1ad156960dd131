/*
 * Layout entry holding raw template JSON, its photo count and the JSONObject parsed from that
 * text.
 */
package com.cv.collage.collages.presets;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.collages.libs.image2.ImageSource;

import org.json.JSONException;
import org.json.JSONObject;

public class LayoutItem extends ImageSource {

	private String jsonText;
	private int photoCount;
	private JSONObject layoutJson = null;

	public void setJsonText(String jsonText) {
		this.jsonText = jsonText;
	}
	
	public int getPhotoCount() {
		return photoCount;
	}
	
	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}
	
	public JSONObject getLayoutJson() {
		return layoutJson;
	}
	
	/**
	 * Must run after setJsonText; on invalid JSON the error is logged and layoutJson keeps its
	 * previous value, which is null on a first parse.
	 */
	public void parseJson() {
		try {
			layoutJson = new JSONObject(jsonText);
		} catch (JSONException ex) {
			Crashlytics.logException(ex);
		}
	}

}
