/*
 * Builds, once per process, an in-memory list of collage layout templates grouped by how many
 * photos each holds. The private constructor passes each embedded template string through
 * AssetUtils.decode and hands it to createItem. createItem wraps the text in a LayoutItem that
 * parses the JSON at once and records a title and a photo count. getInstance creates the single
 * catalog on first use; after that, getItems exposes the list and indexOfPhotoCount maps a photo
 * count to the position of its first layout.
 */
package com.cv.collage.collages.presets;

import android.content.Context;

import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.templates.CollageLayouts;
import com.cv.collage.templates.CollageTemplates;
import com.cv.collage.templates.CollageTemplates2;
import com.cv.collage.templates.LayoutPayloads;
import com.cv.collage.templates.LayoutPresets;
import com.cv.collage.templates.LayoutTemplates;
import com.cv.collage.templates.LayoutTemplates2;
import com.cv.collage.templates.LayoutTemplates3;
import com.cv.collage.templates.LayoutTemplates4;
import com.cv.collage.templates.LayoutTemplates5;
import com.cv.collage.templates.TemplateLayouts;
import com.cv.collage.templates.TemplateLibrary;
import com.cv.collage.utils.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class AssetCollageCatalog {
	
	private Context context;
	/**
	 * Kept in ascending photo-count order, two through thirteen, with each count's layouts next to
	 * each other. indexOfPhotoCount depends on that grouping, and inserting a layout anywhere but
	 * the end shifts the index of every later item.
	 */
	private List<LayoutItem> items = new ArrayList<LayoutItem>();
	
	/**
	 * Set once by getInstance and never cleared, so the catalog and all its parsed layouts stay in
	 * memory for the life of the process.
	 */
	private static AssetCollageCatalog instance;

	private AssetCollageCatalog(Context context) {
		super();
		this.context = context;
		
		// Two-photo layouts, indexes 0 to 2; all three share the title collage2_7, so titles are
		// not unique keys and an item is told apart only by its position.
		items.add(createItem(context, "collage2_7", AssetUtils.decode(LayoutTemplates2.getLayoutJson3()), 2));
		items.add(createItem(context, "collage2_7", AssetUtils.decode(LayoutTemplates2.getLayoutJson1()), 2));
		items.add(createItem(context, "collage2_7", AssetUtils.decode(LayoutTemplates2.getLayoutJson2()), 2));
		
		// Three-photo layouts, indexes 3 to 9; the title suffixes do not follow the getter
		// numbering, so a title does not say which template string it came from.
		items.add(createItem(context, "collage3_4", AssetUtils.decode(LayoutTemplates3.getLayoutTemplate4()), 3));
		items.add(createItem(context, "collage3_0", AssetUtils.decode(LayoutTemplates3.getLayoutTemplate6()), 3));
		items.add(createItem(context, "collage3_2", AssetUtils.decode(LayoutTemplates3.getLayoutTemplate5()), 3));
		items.add(createItem(context, "collage3_1", AssetUtils.decode(LayoutTemplates3.getLayoutTemplate7()), 3));
		items.add(createItem(context, "collage3_3", AssetUtils.decode(LayoutTemplates3.getLayoutTemplate1()), 3));
		items.add(createItem(context, "collage3_5", AssetUtils.decode(LayoutTemplates3.getLayoutTemplate2()), 3));
		items.add(createItem(context, "collage3_6", AssetUtils.decode(LayoutTemplates3.getLayoutTemplate3()), 3));
		
		// Four-photo layouts, indexes 10 to 16; the second is titled collage_7 without the count
		// prefix the others carry, which changes nothing because photoCount comes from the last
		// argument, not the title.
		items.add(createItem(context, "collage4_7", AssetUtils.decode(TemplateLayouts.getLayout4()), 4));
		items.add(createItem(context, "collage_7", AssetUtils.decode(TemplateLayouts.getLayout5()), 4));
		items.add(createItem(context, "collage4_1", AssetUtils.decode(TemplateLayouts.getLayout6()), 4));
		items.add(createItem(context, "collage4_2", AssetUtils.decode(TemplateLayouts.getLayout7()), 4));
		items.add(createItem(context, "collage4_3", AssetUtils.decode(TemplateLayouts.getLayout1()), 4));
		items.add(createItem(context, "collage4_5", AssetUtils.decode(TemplateLayouts.getLayout2()), 4));
		items.add(createItem(context, "collage4_6", AssetUtils.decode(TemplateLayouts.getLayout3()), 4));
		
		// Five-photo layouts, indexes 17 to 25, with the title collage5_4 used twice.
		items.add(createItem(context, "collage5_4", AssetUtils.decode(CollageLayouts.getLayoutJson1()), 5));
		items.add(createItem(context, "collage5_4", AssetUtils.decode(CollageLayouts.getLayoutJson2()), 5));
		items.add(createItem(context, "collage5_6", AssetUtils.decode(CollageLayouts.getLayoutJson3()), 5));
		items.add(createItem(context, "collage5_7", AssetUtils.decode(CollageLayouts.getLayoutJson4()), 5));
		items.add(createItem(context, "collage5_8", AssetUtils.decode(CollageLayouts.getLayoutJson5()), 5));
		items.add(createItem(context, "collage5_9", AssetUtils.decode(CollageLayouts.getLayoutJson6()), 5));
		items.add(createItem(context, "collage5_1", AssetUtils.decode(CollageLayouts.getLayoutJson7()), 5));
		items.add(createItem(context, "collage5_2", AssetUtils.decode(CollageLayouts.getLayoutJson8()), 5));
		items.add(createItem(context, "collage5_3", AssetUtils.decode(CollageLayouts.getLayoutJson9()), 5));
		
		// Six-photo layouts, indexes 26 to 35; indexOfPhotoCount(6) returns 26, the number of two-
		// to five-photo items before them (3 + 7 + 7 + 9).
		items.add(createItem(context, "collage6_1", AssetUtils.decode(LayoutTemplates4.getLayoutData1()), 6));
		items.add(createItem(context, "collage6_2", AssetUtils.decode(LayoutTemplates4.getLayoutData2()), 6));
		items.add(createItem(context, "collage6_3", AssetUtils.decode(LayoutTemplates4.getLayoutData3()), 6));
		items.add(createItem(context, "collage6_4", AssetUtils.decode(LayoutTemplates4.getLayoutData4()), 6));
		items.add(createItem(context, "collage6_5", AssetUtils.decode(LayoutTemplates4.getLayoutData5()), 6));
		items.add(createItem(context, "collage6_6", AssetUtils.decode(LayoutTemplates4.getLayoutData6()), 6));
		items.add(createItem(context, "collage6_7", AssetUtils.decode(LayoutTemplates4.getLayoutData7()), 6));
		items.add(createItem(context, "collage6_8", AssetUtils.decode(LayoutTemplates4.getLayoutData8()), 6));
		items.add(createItem(context, "collage6_9", AssetUtils.decode(LayoutTemplates4.getLayoutData9()), 6));
		items.add(createItem(context, "collage6_10", AssetUtils.decode(LayoutTemplates4.getLayoutData10()), 6));
		
		// Seven-photo layouts, indexes 36 to 41.
		items.add(createItem(context, "collage7_1", AssetUtils.decode(TemplateLibrary.getTemplateOne()), 7));
		items.add(createItem(context, "collage7_2", AssetUtils.decode(TemplateLibrary.getTemplateTwo()), 7));
		items.add(createItem(context, "collage7_3", AssetUtils.decode(TemplateLibrary.getTemplateThree()), 7));
		items.add(createItem(context, "collage7_4", AssetUtils.decode(TemplateLibrary.getTemplateFour()), 7));
		items.add(createItem(context, "collage7_5", AssetUtils.decode(TemplateLibrary.getTemplateFive()), 7));
		items.add(createItem(context, "collage7_6", AssetUtils.decode(TemplateLibrary.getTemplateSix()), 7));
		
		// Eight-photo layouts, indexes 42 to 46.
		items.add(createItem(context, "collage8_1", AssetUtils.decode(LayoutTemplates5.getTemplate1()), 8));
		items.add(createItem(context, "collage8_2", AssetUtils.decode(LayoutTemplates5.getTemplate2()), 8));
		items.add(createItem(context, "collage8_3", AssetUtils.decode(LayoutTemplates5.getTemplate3()), 8));
		items.add(createItem(context, "collage8_4", AssetUtils.decode(LayoutTemplates5.getTemplate4()), 8));
		items.add(createItem(context, "collage8_5", AssetUtils.decode(LayoutTemplates5.getTemplate5()), 8));
		
		// Nine-photo layouts, indexes 47 to 52; collage9_4 appears twice and collage9_5 not at
		// all.
		items.add(createItem(context, "collage9_1", AssetUtils.decode(CollageTemplates2.getEncodedLayout1()), 9));
		items.add(createItem(context, "collage9_2", AssetUtils.decode(CollageTemplates2.getEncodedLayout2()), 9));
		items.add(createItem(context, "collage9_3", AssetUtils.decode(CollageTemplates2.getEncodedLayout3()), 9));
		items.add(createItem(context, "collage9_4", AssetUtils.decode(CollageTemplates2.getEncodedLayout4()), 9));
		items.add(createItem(context, "collage9_4", AssetUtils.decode(CollageTemplates2.getEncodedLayout5()), 9));
		items.add(createItem(context, "collage9_6", AssetUtils.decode(CollageTemplates2.getEncodedLayout6()), 9));
		
		// Ten-photo layouts, indexes 53 to 60.
		items.add(createItem(context, "collage10_1", AssetUtils.decode(LayoutPresets.getPresetOne()), 10));
		items.add(createItem(context, "collage10_2", AssetUtils.decode(LayoutPresets.getPresetTwo()), 10));
		items.add(createItem(context, "collage10_3", AssetUtils.decode(LayoutPresets.getPresetThree()), 10));
		items.add(createItem(context, "collage10_4", AssetUtils.decode(LayoutPresets.getPresetFour()), 10));
		items.add(createItem(context, "collage10_5", AssetUtils.decode(LayoutPresets.getPresetFive()), 10));
		items.add(createItem(context, "collage10_6", AssetUtils.decode(LayoutPresets.getPresetSix()), 10));
		items.add(createItem(context, "collage10_7", AssetUtils.decode(LayoutPresets.getPresetSeven()), 10));
		items.add(createItem(context, "collage10_8", AssetUtils.decode(LayoutPresets.getPresetEight()), 10));
		
		// Eleven-photo layouts, indexes 61 to 67.
		items.add(createItem(context, "collage11_1", AssetUtils.decode(CollageTemplates.getTemplate1()), 11));
		items.add(createItem(context, "collage11_2", AssetUtils.decode(CollageTemplates.getTemplate2()), 11));
		items.add(createItem(context, "collage11_3", AssetUtils.decode(CollageTemplates.getTemplate3()), 11));
		items.add(createItem(context, "collage11_4", AssetUtils.decode(CollageTemplates.getTemplate4()), 11));
		items.add(createItem(context, "collage11_5", AssetUtils.decode(CollageTemplates.getTemplate5()), 11));
		items.add(createItem(context, "collage11_6", AssetUtils.decode(CollageTemplates.getTemplate6()), 11));
		items.add(createItem(context, "collage11_7", AssetUtils.decode(CollageTemplates.getTemplate7()), 11));
		
		// Twelve-photo layouts, indexes 68 to 76.
		items.add(createItem(context, "collage12_1", AssetUtils.decode(LayoutTemplates.getTemplate1()), 12));
		items.add(createItem(context, "collage12_2", AssetUtils.decode(LayoutTemplates.getTemplate2()), 12));
		items.add(createItem(context, "collage12_3", AssetUtils.decode(LayoutTemplates.getTemplate3()), 12));
		items.add(createItem(context, "collage12_4", AssetUtils.decode(LayoutTemplates.getTemplate4()), 12));
		items.add(createItem(context, "collage12_5", AssetUtils.decode(LayoutTemplates.getTemplate5()), 12));
		items.add(createItem(context, "collage12_6", AssetUtils.decode(LayoutTemplates.getTemplate6()), 12));
		items.add(createItem(context, "collage12_7", AssetUtils.decode(LayoutTemplates.getTemplate7()), 12));
		items.add(createItem(context, "collage12_8", AssetUtils.decode(LayoutTemplates.getTemplate8()), 12));
		items.add(createItem(context, "collage12_9", AssetUtils.decode(LayoutTemplates.getTemplate9()), 12));
		
		// Thirteen-photo layouts, indexes 77 to 83, the last group; a layout with a new, higher
		// photo count can be appended after it without moving any existing index.
		items.add(createItem(context, "collage13_1", AssetUtils.decode(LayoutPayloads.getEncodedPayload1()), 13));
		items.add(createItem(context, "collage13_2", AssetUtils.decode(LayoutPayloads.getEncodedPayload2()), 13));
		items.add(createItem(context, "collage13_3", AssetUtils.decode(LayoutPayloads.getEncodedPayload3()), 13));
		items.add(createItem(context, "collage13_4", AssetUtils.decode(LayoutPayloads.getEncodedPayload4()), 13));
		items.add(createItem(context, "collage13_5", AssetUtils.decode(LayoutPayloads.getEncodedPayload5()), 13));
		items.add(createItem(context, "collage13_6", AssetUtils.decode(LayoutPayloads.getEncodedPayload6()), 13));
		items.add(createItem(context, "collage13_7", AssetUtils.decode(LayoutPayloads.getEncodedPayload7()), 13));
		
	}
	
	/**
	 * Only the first call's application context is used, and all 84 layouts are decoded and parsed
	 * during that call
	 */
	public static AssetCollageCatalog getInstance(Context context) {
		if (instance == null) {
			// Holding the application context rather than the caller's keeps the long-lived
			// singleton from pinning an activity in memory.
			instance = new AssetCollageCatalog(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The JSON text must be set before parseJson, which reads it. If parsing fails, the item is
	 * still added with a null layout JSON, because LayoutItem only logs the error.
	 */
	private LayoutItem createItem(Context context, String templatePath, String jsonText, int photoCount) {
		LayoutItem item = new LayoutItem();
		item.setContext(context);
		item.setTitle(templatePath);
		item.setPhotoCount(photoCount);
		item.setJsonText(jsonText);
		item.parseJson();
		item.setSourceType(ImageSource.SourceType.ASSERT);
		return item;
	}
	
	/**
	 * Returns the catalog's own list, not a copy, so anything a caller adds, removes or reorders
	 * changes the shared catalog and the indexes indexOfPhotoCount reports.
	 */
	public List<LayoutItem> getItems() {
		return this.items;
	}

	/**
	 * Scans in list order and returns the position of the first layout with the given photo count;
	 * for example, 4 gives 10, after the three two-photo and seven three-photo items.
	 */
	public int indexOfPhotoCount(int photoCount) {
		int index = 0;
		for (LayoutItem item : items) {
			if (item.getPhotoCount() == photoCount) {
				return index;
			}
			index++;
		}
		// A count with no layouts, such as 1 or 14, falls back to 0, which is also the real answer
		// for 2, so the result alone cannot tell a miss from a match.
		return 0;
	}
	
}
