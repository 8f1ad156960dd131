/*
 * Runs the collage editing screen. It reads image URIs from the launching intent, sizes a collage
 * area from the screen, and lays the images into a template from the asset catalog. The user can
 * then change template, filters, corner rounding, spacing, background, brush drawing, stickers and
 * shadow before saving and sharing. onCreate reads the URIs and wires the views, onStart parses
 * every catalog template into a thumbnail list, and the first onResume installs the chosen
 * template on the collage view. Selecting an image cell swaps the bottom tool row for an edit row
 * and a per-image filter bar; deselecting restores the tool row. Secondary bars are created on
 * demand and nulled by hideBars, and whole-collage filters run one cell at a time through chained
 * asynchronous callbacks posted on the shared handler.
 */
package com.cv.collage.collages.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import bolts.Task;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.cv.collage.collages.blur.StackBlur;
import com.cv.collage.collages.collage.CollageOptions;
import com.cv.collage.collages.collage.CollageView;
import com.cv.collage.collages.collage.DisplayScaler;
import com.cv.collage.collages.collage.builder.CollageBuilder;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.builder.LayoutBuilder;
import com.cv.collage.collages.collage.builder.LayoutParser;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.utils.DensityUtils;
import com.cv.collage.collages.libs.CollageActivity2;
import com.cv.collage.collages.libs.image.BitmapCallback;
import com.cv.collage.collages.libs.image.BitmapConsumer;
import com.cv.collage.collages.libs.image.BitmapLoader;
import com.cv.collage.collages.libs.image.BitmapUtils;
import com.cv.collage.collages.libs.image.CollageBitmapLoader;
import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.collages.bitmap.BackgroundPresets;
import com.cv.collage.collages.bitmap.BitmapDecoder;
import com.cv.collage.collages.bitmap.ImageLoader;
import com.cv.collage.collages.bitmap.MultiImageLoader;
import com.cv.collage.collages.presets.AssetCollageCatalog;
import com.cv.collage.collages.presets.FilterApplier;
import com.cv.collage.collages.presets.FilterItem;
import com.cv.collage.collages.presets.LayoutItem;
import com.cv.collage.collages.menu.AdItem;
import com.cv.collage.collages.menu.BottomItem;
import com.cv.collage.collages.menu.BottomTool;
import com.cv.collage.collages.menu.EditItemFactory;
import com.cv.collage.collages.menu.EditTool;
import com.cv.collage.collages.ui.DualAdjustBar;
import com.cv.collage.collages.ui.FilterAdjustBar;
import com.cv.collage.collages.ui.FilterBar;
import com.cv.collage.collages.ui.FilterCategory;
import com.cv.collage.collages.ui.PaintTool;
import com.cv.collage.collages.ui.RoundAdjustBar;
import com.cv.collage.collages.backgrounds.BgColorItem;
import com.cv.collage.collages.backgrounds.BgImageItem;
import com.cv.collage.collages.backgrounds.BgPreviewItem;
import com.cv.collage.collages.backgrounds.BlurBgItem;
import com.cv.collage.collages.backgrounds.PuzzlePageAdapter;
import com.cv.collage.collages.view.LifecycleListener;
import com.cv.collage.collages.view.OperationCollageView;
import com.cv.collage.dialog.FragmentDialog;
import com.cv.collage.share.ShareFragment;
import com.cv.collage.draw.ColorItem;
import com.cv.collage.filter.callback.FilterCallback;
import com.cv.collage.filter.gpu.FilterFactory;
import com.cv.collage.filter.gpu.FilterType;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import com.cv.collage.gallery.activity.AlbumActivity;
import com.cv.collage.gallery.adapter.SelectedItem;
import com.cv.collage.templates.ColorPalette;
import com.cv.collage.proapp.InterstitialAdManager;
import com.cv.collage.proapp.NativeAdManager;
import com.cv.collage.sticker.model.AssetStickerItem;
import com.cv.collage.sticker.model.ResourceStickerSet;
import com.cv.collage.sticker.views.StickerView;
import com.cv.collage.utils.CommonUtils;
import com.cv.collage.utils.HRecycler;
import com.cv.collage.utils.IconStyles;
import com.cv.collage.utils.ResourceHelper;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.iconics.view.IconicsImageView;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CollageActivity extends CollageActivity2 implements FragmentManager.OnBackStackChangedListener, PuzzlePageAdapter.PageSelectListener, OperationCollageView.TouchViewListener, FragmentDialog.OnCloseListener, FragmentDialog.OnResultListener {

  public static int maxPhotoCount = 6;

  /**
   * Created while the activity is constructed, which happens on the main thread, so every Runnable
   * posted here touches views on that thread. These are the loading indicator tasks, the filter
   * panel animation steps and the next cell of a filter chain.
   */
  private Handler handler = new Handler();

  /**
   * Set to true when a blur thumbnail is tapped and back to false when a preset background image
   * is tapped; nothing else in this class changes it.
   */
  private boolean backgroundApplied = false;
  /**
   * Becomes true on the first tap in the blur list and is never reset here. Once true,
   * applyTemplate no longer installs a preset background on a collage whose current background
   * resource is null, and only updates the shadow.
   */
  private boolean blurApplied = false;
  /**
   * True until the first onResume that has image URIs installs a template. Because onStart runs
   * before onResume, the template list and thumbnails are built on the first start only, not on
   * later restarts.
   */
  private boolean needsInit = true;
  /**
   * Set by the SHADOW tool. From then on, applyTemplate passes shadowEnabled to setShadow instead
   * of the template's hasShadow() value.
   */
  private boolean shadowPending = false;

  /**
   * Horizontal thumbnail list of templates. It stays null when the intent carried no URIs, because
   * initViews is then skipped; onStart checks for that before wiring it.
   */
  private RecyclerView templateList;

  /**
   * Click handler shared by every edit-mode row built in showEditMode. It hands the tapped item's
   * tool to onEditAction and returns true so FastAdapter treats the click as handled.
   */
  private OnClickListener<AdItem> touchListener = new OnClickListener<AdItem>() {
    @Override
    public boolean onClick(View view , IAdapter<AdItem> c , AdItem item , int position) {
      onEditAction(item.tool);
      return true;
    }
  };


  /**
   * Adapter of the bottom tool row, created by initToolAdapter. applyTemplate changes background
   * and shadow only once this is non-null, and onEditAction uses it to move the highlight back to
   * the first tool.
   */
  private FastAdapter toolAdapter;

  /**
   * Pixel size of the area the collage may use, computed in onCreate and handed to
   * DisplayScaler.setMaxSize both there and on every onStart.
   */
  private int collageWidth;
  private int collageHeight;

  /**
   * Index into the asset catalog's template list. While needsInit is true, onStart overwrites it
   * with the template matching the photo count; onPageSelected changes it when the user picks a
   * thumbnail.
   */
  private int templateIndex = 0;
  /**
   * Shadow state read back from the collage view after the SHADOW tool toggles it; applyTemplate
   * reuses it once shadowPending is set. onDestroy sets it back to false.
   */
  public boolean shadowEnabled = false;
  public IconicsImageView  undoButton;
  public IconicsImageView  redoButton;
  public FastAdapter     brushAdapter;
  /**
   * Distinct original URIs of the current cells, in cell order, filled by collectBlurSources. A
   * tap at position N in the blur list applies blurSourceUris.get(N), so this list and the list of
   * blurred files must stay aligned.
   */
  public List<Uri> blurSourceUris;

  public NativeAdManager nativeAdManager;
  public InterstitialAdManager interstitialAdManager;
  /**
   * Images placed into the collage, in the order passed to setImages. A replacement photo takes
   * the index of the photo it replaces, so the other cells keep their order. This list is also
   * stored in onSaveInstanceState.
   */
  private ArrayList<Uri>                           imageUris;
  /**
   * One preview viewer per catalog template, built in onStart with the same parser that
   * applyTemplate uses, and handed to templateAdapter.
   */
  private ArrayList<CollageData>         collageItems;

  private RelativeLayout                           rootLayout;
  private RelativeLayout                           toolLayout;
  private OperationCollageView                     collageView;
  private RelativeLayout                           secondaryMenu;
  private DualAdjustBar                adjustBar;
  private RoundAdjustBar                           roundBar;
  private PuzzlePageAdapter templateAdapter;
  private HRecycler bottomToolList;
  private HRecycler optionList;
  private HRecycler                        bgItemList;
  private HRecycler                        colorItemList;
  private FrameLayout                              stickerMenu;
  private StickerView                              stickerView;
  /**
   * brushLayout holds the size slider and opacityLayout the opacity slider. The SIZE brush item
   * shows both for the pencil and only the size slider for the eraser.
   */
  private LinearLayout                             brushLayout,opacityLayout;

  private LinearLayout                             redoLayout;
  private HRecycler editModeList;

  private SeekBar                                  brushSizeBar;
  private SeekBar                                  brushOpacityBar;
  private int                                      screenWidth;
  private FilterBar previewView;
  /**
   * Position last tapped in the whole-collage filter bar. A second tap on the same non-zero
   * position opens the intensity panel instead of reapplying the filter.
   */
  private int filterIndex;
  /**
   * Same role as filterIndex, but for the filter bar of a single selected image; being separate, a
   * tap in one bar is never compared with the last tap in the other.
   */
  private int selectedFilterIndex;
  private FrameLayout                              contentLayout;
  /**
   * Intensity slider attached to contentLayout. It is non-null from showFilterPanel until 300 ms
   * after hideFilterPanel, so null checks also treat a panel that is still sliding out as present.
   */
  private FilterAdjustBar progressPanel;
  /**
   * Latest slider position, stored on every change but applied only when the finger lifts, so a
   * drag triggers one filter run rather than one per step.
   */
  private int seekProgress;

  /**
   * Selects the target of intensity changes: true after the FILTER tool (every cell), false after
   * a cell is selected (only that cell). It is passed to applyFilter as fullOperation.
   */
  private boolean filterMode;
  /**
   * Filter last tapped in either filter bar; the intensity slider reruns this filter's type.
   */
  private FilterItem currentFilter;

  /**
   * Set before the collage is written in the save handler, and cleared by applyTemplate and
   * showEditMode. While it is true, cancel and back finish at once; otherwise they ask for
   * confirmation.
   */
  public boolean saved = false;

  /**
   * Outer spacing last chosen on the adjust bar, in the collage view's units. The slider shows it
   * divided by 0.4.
   */
  private float padding = 3;

  /**
   * Raw strings of the COLLAGE_URIS intent extra; each is parsed into imageUris.
   */
  private ArrayList<String> uriStrings;
  /**
   * Starts as NOFILTER and takes the type of each filter applied to the whole collage through
   * FilterSelectListener.
   */
  private FilterType filterTypeNone = FilterType.NOFILTER;
  /**
   * Kept in a field so the same target can be passed to Picasso.cancelRequest in onDestroy. The
   * success callback hides loading and builds the whole-collage filter bar; a failure only hides
   * loading.
   */
  private Target bitmapTarget = new Target() {
    @Override
    public void onBitmapLoaded(Bitmap bitmap , Picasso.LoadedFrom d) {
      hideLoading();
      setPreviewBitmap(bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    @Override
    public void onBitmapFailed(Exception e , Drawable drawable) {
      hideLoading();
    }
  };
  /**
   * Share dialog shown after saving. onCreate looks it up by tag so a dialog restored by the
   * fragment manager reports to the new activity instance, and onBackPressed dismisses it while it
   * is added.
   */
  private FragmentDialog saveDialog;
  /**
   * Sticker pager page of the last chosen sticker; a reopened sticker view starts there.
   */
  private int                                      stickerPage;
  /**
   * Fragment tag under which the save dialog is shown and found again.
   */
  public String                                   tag = "CollageActivity";
  /**
   * Last PENCIL or ERASER choice. SIZE and COLOR taps leave it unchanged, and it decides whether
   * the size slider sets the pencil size or the eraser size.
   */
  public PaintTool brushMode;

  /**
   * Read from COLLAGE_IMAGE_SIZE, defaulting to 1 when the extra is absent.
   */
  private int imageSize;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_template_collage);
    Intent intent = getIntent();
    uriStrings = intent.getStringArrayListExtra("COLLAGE_URIS");
    // Views are looked up and wired only when the intent carries a non-empty URI list; otherwise
    // the layout fields stay null.
    if (uriStrings != null) {
      imageUris = new ArrayList();
      if (uriStrings != null && uriStrings.size() > 0) {
        for (int i = 0; i < uriStrings.size(); i++) {
          imageUris.add(Uri.parse(uriStrings.get(i)));
        }

        imageSize = intent.getIntExtra("COLLAGE_IMAGE_SIZE", 1);
        screenWidth = CommonUtils.getScreenWidth();
        int paddingBottom = 0;
        // The bottom reserve is 90 dp on screens wider than 500 dp and 50 dp otherwise. For a 2000
        // px tall phone screen at density 3 that is not low resolution, collageHeight = 2000 -
        // 190*3 - 50*3 = 1280 px.
        if (DensityUtils.getScreenWidthDp(CollageActivity.this) > 500)
          paddingBottom=DensityUtils.dpToPx(CollageActivity.this,50+40);
        else
          paddingBottom = DensityUtils.dpToPx(AppConfig.getContext(), 50);
        collageWidth = DensityUtils.getScreenWidth(CollageActivity.this);

        if (CommonUtils.isLowResolution()){
          collageHeight = DensityUtils.getScreenHeight(AppConfig.getContext()) - DensityUtils.dpToPx(AppConfig.getContext(), 153) - paddingBottom;
          }
        else
          collageHeight = DensityUtils.getScreenHeight(AppConfig.getContext()) - DensityUtils.dpToPx(AppConfig.getContext(), 190) - paddingBottom;

        // Published before initViews builds the collage view; onStart publishes the same values
        // again.
        DisplayScaler.setMaxSize(collageWidth, collageHeight);
        initViews();
      }
    }
    // Restored values replace the ones from the intent, but the views above were already built
    // from the intent list.
    if (savedInstanceState != null) {
      imageUris = savedInstanceState.getParcelableArrayList("FILE_URI_KEY");
      templateIndex = savedInstanceState.getInt("TEMPLATE_NO");
    }

    // After recreation the fragment manager can still hold the dialog shown under tag; this
    // re-registers the current instance as its close and result listener.
    saveDialog = (FragmentDialog) getSupportFragmentManager().findFragmentByTag(tag);
    if (saveDialog != null) {
      saveDialog.setOnCloseListener(this);
      saveDialog.setOnResultListener(this);
    }
    // Ad managers are created on every onCreate. The interstitial starts loading at once with the
    // application context, and onDestroy destroys it.
    nativeAdManager = new NativeAdManager(CollageActivity.this);
    interstitialAdManager = new InterstitialAdManager();
    interstitialAdManager.load(AppConfig.getContext());
  }

  /**
   * Parses the JSON of template templateIndex, installs it on collageView with all current images,
   * then sets background and shadow. Background and shadow are touched only when collageView and
   * toolAdapter exist. Without a blur, an empty background gets a preset and an existing one is
   * carried over. The shadow is shadowEnabled once shadowPending is set, and the template's
   * hasShadow() before that. Every call marks the collage unsaved.
   */
  private void applyTemplate() {
    saved = false;
    LayoutParser parser = new LayoutParser();
    // get throws if templateIndex is outside the catalog list, so the index must come from the
    // catalog or the template adapter.
    LayoutItem template = AssetCollageCatalog.getInstance(this.getApplication()).getItems().get(templateIndex);
    CollageBuilder builder = new CollageBuilder(this.getApplication());
    parser.parseLayout(template.getLayoutJson() , builder);
    CollageData viewer = builder.getCollageData();
    // The layout is installed first, then the images are placed into its cells in imageUris order.
    collageView.setPuzzle(viewer);
    viewer.setName(template.getTitle());
    CollageOptions puzzle = viewer.getTemplate();
    collageView.setImages(imageUris);

    // With a blur applied, every inner branch only sets the shadow, so the collage keeps whatever
    // background the view currently has.
    if (blurApplied){ // user has already applied a blur background
      if (collageView != null && toolAdapter != null && collageView.getcurBackgroundRes() == null){
        if (puzzle != null && puzzle.isImageBackground()){
          if (shadowPending){
            collageView.setShadow(shadowEnabled);
          } else {
            collageView.setShadow(viewer.getTemplate().hasShadow());
          }
        } else {
          if (shadowPending){
            collageView.setShadow(shadowEnabled);
          } else {
            collageView.setShadow(viewer.getTemplate().hasShadow());
          }
        }
      } else if (collageView != null && toolAdapter != null){
        if (shadowPending){
          collageView.setShadow(shadowEnabled);
        } else {
          collageView.setShadow(viewer.getTemplate().hasShadow());
        }
      }
    } else { // user has not applied any blur background yet
      // Without a blur, a collage with no background resource gets a preset. Templates with an
      // image background get nature background 4, and all others get texture background 0.
      if (collageView != null && toolAdapter != null && collageView.getcurBackgroundRes() == null){
        if (puzzle != null && puzzle.isImageBackground()){
          collageView.applyBackground(BackgroundPresets.getNatureBackgrounds().get(4));
          if (shadowPending){
            collageView.setShadow(shadowEnabled);
          } else {
            collageView.setShadow(viewer.getTemplate().hasShadow());
          }
        } else {
          collageView.applyBackground(BackgroundPresets.getTextureBackgrounds().get(0));
          if (shadowPending){
            collageView.setShadow(shadowEnabled);
          } else {
            collageView.setShadow(viewer.getTemplate().hasShadow());
          }
        }
      } else if (collageView != null && toolAdapter != null){
        // A collage that already has a background resource gets it reapplied on the newly
        // installed layout.
        collageView.setBackground(collageView.getcurBackgroundRes());
        if (shadowPending){
          collageView.setShadow(shadowEnabled);
        } else {
          collageView.setShadow(viewer.getTemplate().hasShadow());
        }
      }
    }
  }

  private void initViews() {
    rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
    collageView = (OperationCollageView) findViewById(R.id.collage_operation);
    contentLayout = (FrameLayout) findViewById(R.id.content_layout);
    stickerMenu = (FrameLayout) findViewById(R.id.sticker_menu);

    // Selecting a cell with no original image (an empty slot) clears the selection, restores the
    // tool row and opens the picker. A cell with an image gets the edit row and its own filter
    // bar. Either way, later intensity changes target the selected cell only, and any open
    // intensity panel slides out.
    collageView.setSelectedEditListener(new CollageView.OnEditStateListener() {
      @Override
      public void onEditStateChanged(boolean isSelected) {
        if (isSelected) {
          ZoomLayoutView sliceLayout = collageView.getSelectedLayout().getSelectedImageLayout();
          if (sliceLayout.getOriImageUri() == null) {
            collageView.resetSelection();
            resetToolbar();
            pickReplacementImage();
          } else {
            loadSelectedImage();
            showEditMode();

          }
          filterMode = false;

          if (progressPanel != null) {
            hideFilterPanel();

          }
        } else {
          resetToolbar();
        }
      }
    });
    // One callback type serves both layout loading and image loading; each start shows the shared
    // loading indicator and each end hides it.
    collageView.setCollageLoadingListener(new CollageLoadingCallback());
    collageView.setCollageImageLoadingListener(new CollageLoadingCallback());
    // Registers this activity for onTouchStateChanged, which restores the brush drawings.
    collageView.setTouchView(CollageActivity.this);
    toolLayout = (RelativeLayout) findViewById(R.id.toor_layout);
    secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
    templateList = (RecyclerView) findViewById(R.id.icon_list_view);
    editModeList = (HRecycler) findViewById(R.id.edit_mode);
    bottomToolList = (HRecycler) findViewById(R.id.bottom_tool_mode);
    optionList = (HRecycler) findViewById(R.id.gb_option);
    bgItemList = (HRecycler) findViewById(R.id.bg_items);
    colorItemList = (HRecycler) findViewById(R.id.color_items);
    // Must run after bottomToolList is found, since the adapter is attached to that list.
    initToolAdapter();
    initSaveButtons();
    brushLayout = (LinearLayout) findViewById(R.id.brush_id);
    opacityLayout = (LinearLayout) findViewById(R.id.view_opacity);
    brushOpacityBar = (SeekBar) findViewById(R.id.brush_opacity);
    // Opacity goes to the collage view as the raw slider progress.
    brushOpacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar , int progress , boolean fromUser) {
        collageView.setOpacity(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    brushSizeBar = (SeekBar) findViewById(R.id.brush_size);
    // Size changes go to the pencil or the eraser according to brushMode; with any other mode the
    // slider has no effect on the view.
    brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar , int i , boolean b) {
        if (brushMode == PaintTool.PENCIL)
          collageView.setBrushSize(i);
        else if (brushMode == PaintTool.ERASER)
          collageView.setBrushEraserSize(i);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    redoLayout = (LinearLayout) findViewById(R.id.redoView);
    redoButton = (IconicsImageView) findViewById(R.id.redo);
    redoButton.setImageDrawable(IconStyles.iconWithColor(CommunityMaterial.Icon.cmd_redo , R.color.gray_color));
    // Redo and undo act only on the brush drawing history.
    redoButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        collageView.redoBrushDrawing();
      }
    });

    undoButton = (IconicsImageView) findViewById(R.id.undo);
    undoButton.setImageDrawable(IconStyles.iconWithColor(CommunityMaterial.Icon.cmd_undo , R.color.gray_color));
    undoButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        collageView.undoBrushDrawing();
      }
    });
  }

  public void initSaveButtons() {
    LinearLayout btnSave = (LinearLayout) findViewById(R.id.save_item_button);
    LinearLayout btnCancel = (LinearLayout) findViewById(R.id.cancel_item_button);
    ImageView btnSaveIcon = (ImageView) findViewById(R.id.save_item);
    ImageView btnCancelIcon = (ImageView) findViewById(R.id.cancel_item);
    btnCancelIcon.setImageDrawable(IconStyles.colorSizedIcon(CommunityMaterial.Icon.cmd_close , R.color.instagram , 24));
    btnSaveIcon.setImageDrawable(IconStyles.colorSizedIcon(CommunityMaterial.Icon.cmd_check , R.color.twitter , 24));
    // Cancel leaves at once after a save and asks for confirmation otherwise.
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (saved) {
          CollageActivity.this.finish();
        } else {
          confirmExit();
        }
      }
    });
    // saved is set before writing, so it stays true even when writing throws. The catch logs the
    // error, shows a toast and finishes the screen. The same id is handed to saveBitmap and to the
    // share dialog.
    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          long savedId = CommonUtils.createImageId();
          saved = true;
          CommonUtils.saveBitmap(collageView.getResultBitmap() , savedId);
          showSaveDialog(savedId);
        } catch (Throwable e) {
          Crashlytics.logException(e);
          Toast.makeText(CollageActivity.this , ResourceHelper
              .getString(R.string.unable_to_process_request) , Toast.LENGTH_SHORT).show();
          finish();
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Installs the template once per activity instance. A null imageUris, from no URIs in the
    // intent or saved state, leaves needsInit true.
    if (needsInit && imageUris != null) {
      applyTemplate();
      needsInit = false;
    }
  }

  @Override
  protected void onStart() {
    try {
      // Any exception from EventBus registration is swallowed; onStop unregisters the same way.
      org.greenrobot.eventbus.EventBus.getDefault().register(this);
    } catch (Exception e) {
    }
    // Re-sent on every start, before any template is built.
    DisplayScaler.setMaxSize(collageWidth, collageHeight);
    if (needsInit) {
      List<LayoutItem> items = AssetCollageCatalog.getInstance(this.getApplication()).getItems();
      // Takes the catalog position that indexOfPhotoCount returns for the number of images,
      // replacing any restored templateIndex.
      templateIndex = AssetCollageCatalog.getInstance(this.getApplication()).indexOfPhotoCount(imageUris.size());
      collageItems = new ArrayList();
      LayoutParser parser = new LayoutParser();
      // Every catalog template is parsed into a small preview; the builder gets 55 on
      // low-resolution devices and 90 otherwise.
      for (LayoutItem layoutItem : items) {

        LayoutBuilder builder = new LayoutBuilder(this.getApplication(), CommonUtils.isLowResolution() ? 55 : 90);

        parser.parseLayout(layoutItem.getLayoutJson() , builder);
        collageItems.add(builder.getViewer());
      }

      templateAdapter = new PuzzlePageAdapter(this , collageItems);
      templateAdapter.setSelectedIndex(templateIndex);
      // templateList is null when initViews was skipped. super.onStart still runs on this early
      // return, as Android requires of every onStart.
      if (templateList == null) {
        super.onStart();
        return;
      }

      templateList.setLayoutManager(new LinearLayoutManager(this , LinearLayoutManager.HORIZONTAL , false));
      templateAdapter.setPageSelectListener(this);
      templateList.setAdapter(templateAdapter);
      templateList.scrollToPosition(templateIndex);
      // Thumbnails are decoded at computeItemSize's edge length and delivered to
      // BitmapListCallback.
      int photoSize = computeItemSize(screenWidth , imageUris.size());
      MultiImageLoader.loadImages(this , imageUris , photoSize , new BitmapListCallback());
    }
    super.onStart();
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open save dialog, then an open sticker panel. Only after that does it
    // leave: directly after a save, clearing drawings, or through confirmExit otherwise.
    if (saveDialog != null && saveDialog.isAdded()) {
      saveDialog.dismiss();
    } else {
      if (saved) {
        if (stickerView != null) {
          hideStickers();
        } else {
          collageView.clearDrawings();
          finish();
        }
      } else {
        if (stickerView != null) {
          hideStickers();
        } else
          confirmExit();
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    try {
      org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    } catch (Exception e) {
    }
  }

  @Override
  public void onBackStackChanged() {
  }

  @Override
  public void onResult(Bundle bundle) {
  }


  /**
   * Reloads template thumbnails from the current imageUris, for example after a replacement, and
   * redraws the template list.
   */
  public void refreshTemplateThumbnails() {
    int photoSize = computeItemSize(screenWidth , imageUris.size());
    MultiImageLoader.loadImages(this , imageUris , photoSize , new BitmapListCallback());
    templateAdapter.notifyDataSetChanged();
  }



  @Override
  protected void onActivityResult(int requestCode , int resultCode , Intent intent) {
    super.onActivityResult(requestCode , resultCode , intent);

    // Request 2000 comes from pickReplacementImage. Only the first picked item is used, which
    // matches the picker's limit of one.
    if(requestCode == 2000 && resultCode == RESULT_OK && intent!=null) {
      ArrayList<SelectedItem> arrSelectedItem = intent.getParcelableArrayListExtra("images");
      if (arrSelectedItem.get(0).path != null) {
        Uri newUri = Uri.parse(arrSelectedItem.get(0).path);
        // The photo takes the place of the selected slot's own; a photo for an empty slot is added.
        ZoomLayoutView oldLayout = collageView.getSelectedLayout().getSelectedImageLayout();
        int oldIndex = imageUris.indexOf(oldLayout.getOriImageUri());
        if (oldIndex >= 0) {
          imageUris.set(oldIndex, newUri);
        } else {
          imageUris.add(newUri);
        }
        // Thumbnails are refreshed from the updated list before the new photo is decoded into the
        // selected cell.
        refreshTemplateThumbnails();
        loadImageUri(newUri);
        showEditMode();

      }
    }
    // Request 2001 comes from pickBackgroundImage. The photo is decoded at the thumbnail edge
    // length and set as background by BackgroundBitmapCallback, which also hides the loading
    // indicator shown here.
    if(requestCode == 2001 && resultCode == RESULT_OK && intent!=null) {
      ArrayList<SelectedItem> arrSelectedItem = intent.getParcelableArrayListExtra("images");
      if (arrSelectedItem.get(0).path != null) {
        showLoading();
        ImageLoader.loadBitmapAsync(this,
            Uri.parse(arrSelectedItem.get(0).path),computeItemSize(screenWidth , imageUris.size()),
            new BackgroundBitmapCallback());
      }
    }
  }

  /**
   * Integer edge length for thumbnails: a third of a per-photo column for four or more photos, a
   * fifth otherwise. On a 1080 px screen, 4 photos give 1080/4/3 = 90 and 2 photos give 1080/2/5 =
   * 108. photoCount must be non-zero.
   */
  public int computeItemSize(int screenWidth , int photoCount) {
    if (photoCount >= 4)
      return screenWidth / photoCount / 3;
    else
      return screenWidth / photoCount / 5;
  }

  /**
   * Decodes uri at the selected cell's image size, puts it in that cell, then releases the old
   * filter bar and builds a new one from the new bitmap. Nothing happens when no cell is selected
   * or uri is null.
   */
  public void loadImageUri(Uri uri) {
    BitmapLoader bitmapLoader = new BitmapLoader();
    if (collageView != null && collageView.getSelectedLayout() != null
        && collageView.getSelectedLayout().getSelectedImageLayout() != null) {
      final ZoomLayoutView selectedImageLayout = collageView.getSelectedLayout().getSelectedImageLayout();
      if (uri != null && selectedImageLayout != null) {
        bitmapLoader.setSource(this , uri , selectedImageLayout.getImageSize());
        bitmapLoader.setListener(new BitmapConsumer() {
          @Override
          public void onBitmapLoaded(Bitmap bitmap) {
            collageView.setSelectedImage(bitmap,uri);
            if (previewView != null) {
              secondaryMenu.removeView(previewView);
              previewView.release();
            }
            previewView = new FilterBar(CollageActivity.this , bitmap);
            previewView.setmListener(new SelectedImageFilterListener());
            secondaryMenu.addView(previewView);


          }
        });
        bitmapLoader.startLoad();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Releases collage, thumbnail and filter-bar resources. The Picasso request is cancelled by
    // the same target object used in loadFilterPreview, so its callbacks no longer reach this
    // finished activity.
    collageView.recycleResources();
    if (templateAdapter != null) {
      templateAdapter.release();
    }
    if (this.interstitialAdManager != null)
      this.interstitialAdManager.destroy();
    if (previewView != null) {
      previewView.release();
    }
    shadowEnabled = false;
    Picasso.get().cancelRequest(bitmapTarget);

    super.onDestroy();
  }

  /**
   * A tapped thumbnail becomes the current template and its highlight moves; applyTemplate then
   * rebuilds the collage and marks it unsaved.
   */
  @Override
  public void onPageSelected(int pos) {
    templateIndex = pos;
    templateAdapter.setSelectedIndex(pos);
    applyTemplate();
  }

  /**
   * Builds the bar only when none is shown. Sliders use steps of 0.4: the default padding 3 shows
   * as progress 7 (7.5 truncated), and moving that slider back to 7 sets 7*0.4 = 2.8.
   */
  private void showAdjustBar() {
    if (adjustBar == null) {
      hideAllBars();
      adjustBar = new DualAdjustBar(this);
      adjustBar.setAdjustBarProgressListener(new PaddingChangeListener());
      adjustBar.setSeekBarInProgress((int) (collageView.getPaddingLayout() / .4f));
      adjustBar.setSeekBarSizeProgress((int) (padding / .4f));
      Animation anim = AnimationUtils.loadAnimation(this , R.anim.gallery_anim);
      adjustBar.clearAnimation();
      adjustBar.setAnimation(anim);
      secondaryMenu.addView(adjustBar, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * Corner rounding is stored in the view as progress/200. Progress 100 sets 0.5, and a view value
   * of 0.25 shows as progress 50.
   */
  public void showRoundBar() {
    if (roundBar == null) {
      hideAllBars();
      roundBar = new RoundAdjustBar(this);
      roundBar.setAdjustBarProgressListener(new RoundAdjustBar.ProgressListener() {
        @Override
        public void onValueChanged(int value) {
          collageView.setLayoutRound((value) / 200f);
        }
      });
      roundBar.setSeekRoundBarProgress((int) (collageView.getLayoutRound() * 200f));
      Animation anim = AnimationUtils.loadAnimation(this , R.anim.gallery_anim);
      roundBar.clearAnimation();
      roundBar.setAnimation(anim);
      secondaryMenu.addView(roundBar, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * Closes every secondary bar, the sticker panel and brush drawing mode, keeping nothing.
   */
  public void hideAllBars() {
    hideBars(false, false);
  }

  /**
   * exceptBgFilter keeps the shared option row visible, and exceptBrushFilter keeps drawing mode
   * on and the undo/redo row visible. Bars removed here have their fields set to null so the show
   * methods build fresh ones. An exception is logged and skips the rest of the hiding.
   */
  private void hideBars(boolean exceptBgFilter, boolean exceptBrushFilter) {
    try {
      hideStickers();
      if (!exceptBrushFilter) {
        setBrushDisabled();
      }

      if (brushLayout != null && brushLayout.getVisibility() == View.VISIBLE)
        brushLayout.setVisibility(View.GONE);

      if (!exceptBrushFilter && redoLayout.getVisibility() == View.VISIBLE)
        redoLayout.setVisibility(View.GONE);

      if (templateList.getVisibility() == View.VISIBLE)
        templateList.setVisibility(View.GONE);

      if (bgItemList.getVisibility() == View.VISIBLE)
        bgItemList.setVisibility(View.GONE);

      if (colorItemList.getVisibility() == View.VISIBLE)
        colorItemList.setVisibility(View.GONE);

      if (!exceptBgFilter && optionList.getVisibility() == View.VISIBLE)
        optionList.setVisibility(View.GONE);

      if (adjustBar != null) {
        Animation anim = AnimationUtils.loadAnimation(this , R.anim.hide_bar_anim);
        adjustBar.clearAnimation();
        adjustBar.setAnimation(anim);
        secondaryMenu.removeView(adjustBar);
        adjustBar = null;
      }
      if (roundBar != null) {
        Animation anim = AnimationUtils.loadAnimation(this , R.anim.hide_bar_anim);
        roundBar.clearAnimation();
        roundBar.setAnimation(anim);
        secondaryMenu.removeView(roundBar);
        roundBar = null;
      }

      if (previewView != null) {
        Animation anim = AnimationUtils.loadAnimation(this , R.anim.hide_bar_anim);
        previewView.clearAnimation();
        previewView.setAnimation(anim);
        secondaryMenu.removeView(previewView);
        previewView.release();
        previewView = null;
      }
      if (progressPanel != null) {
        hideFilterPanel();
      }
    } catch (Exception ex1) {
      Crashlytics.logException(ex1);
    }
  }

  /**
   * Per-image edit tools act on the selected cell. BREAK leaves edit mode: it clears the
   * selection, moves the highlight back to TEMPLATE and restores the tool row.
   */
  public void onEditAction(EditTool tool) {

    if (tool == EditTool.BREAK) {
      collageView.resetSelection();
      toolAdapter.deselect();
      toolAdapter.select(0 , true);
      resetToolbar();
    } else if (tool == EditTool.EDIT) {
      collageView.getSelectedLayout().getSelectedImageLayout();

    } else if (tool == EditTool.FLIP) {
      collageView.flipSelectedImage();

    } else if (tool == EditTool.MIRROR) {
      collageView.mirrorSelectedImage();

    } else if (tool == EditTool.ROTATE) {
      collageView.rotateSelectedImage();
    } else if (tool == EditTool.CIRCULAR) {
      collageView.toggleSelectedRound();

    } else if (tool == EditTool.ZOOM_IN) {
      collageView.zoomInSelectedImage();

    } else if (tool == EditTool.ZOOM_OUT) {
      collageView.zoomOutSelectedImage();
    } else if (tool == EditTool.REPLACE) {
      pickReplacementImage();
    }
  }


  /**
   * Opens the album for exactly one photo (limit and minimum 1); onActivityResult receives it
   * under 2000.
   */
  public void pickReplacementImage() {
    Intent i = new Intent(this, AlbumActivity.class);
    i.putExtra("limit", 1);
    i.putExtra("minimum",1);
    startActivityForResult(i, 2000);
  }

  /**
   * Same picker, answered under 2001 and used as a background image.
   */
  public void pickBackgroundImage() {
    Intent i = new Intent(this, AlbumActivity.class);
    i.putExtra("limit", 1);
    i.putExtra("minimum",1);
    startActivityForResult(i, 2001);

  }


  /**
   * Opens the whole-collage filter bar only when no bar is shown. The first image's URI string is
   * read as a file path, cropped to 300 x 300 and delivered to bitmapTarget, which builds the bar.
   */
  private void loadFilterPreview() {
    if (previewView == null) {
      hideAllBars();
      showLoading();
      Picasso.get().load(new File(imageUris.get(0).toString())).centerCrop().resize(300, 300).into(bitmapTarget);
    }
  }

  /**
   * Builds the filter bar over the whole-collage preview; its taps go to FilterSelectListener,
   * which filters every cell.
   */
  public void setPreviewBitmap(Bitmap bitmap) {
    previewView = new FilterBar(this , bitmap);
    previewView.setmListener(new FilterSelectListener());
    secondaryMenu.addView(previewView);
  }

  /**
   * Restores the default state: template list and tool row shown, edit row hidden, per-image
   * filter bar and intensity panel removed, and no cell selected.
   */
  private void resetToolbar() {
    if (templateList != null) {

      Animation anim = AnimationUtils.loadAnimation(this , R.anim.gallery_anim);
      templateList.clearAnimation();
      templateList.setAnimation(anim);
      templateList.setVisibility(View.VISIBLE);
    }
    if (bottomToolList != null) {
      bottomToolList.setVisibility(View.VISIBLE);   
    }
    if (editModeList != null) {
      editModeList.setVisibility(View.GONE);
    }
    if (previewView != null) {
      Animation anim = AnimationUtils.loadAnimation(this , R.anim.hide_bar_anim);
      previewView.clearAnimation();
      previewView.setAnimation(anim);
      secondaryMenu.removeView(previewView);
      previewView.release();
      previewView = null;
    }
    if (progressPanel != null) {
      hideFilterPanel();
    }
    collageView.resetSelection();
    collageView.clearCollageSelection();
  }

  /**
   * Leaves without saving, clearing drawings and reporting RESULT_CANCELED; a failure is only
   * logged.
   */
  protected void cancelAndFinish() {
    try {
      collageView.clearDrawings();
      setResult(RESULT_CANCELED);
      finish();
    } catch (Exception ex1) {
      Crashlytics.logException(ex1);
    }

  }

  /**
   * Swaps the tool row for the edit row and marks the collage unsaved. Each call builds a new
   * adapter, and all of them share touchListener.
   */
  public void showEditMode() {
    saved = false;
    if (editModeList != null) {
      editModeList.setVisibility(View.VISIBLE);
    }
    if (bottomToolList != null) {
      bottomToolList.setVisibility(View.GONE);
    }
    hideAllBars();
    com.mikepenz.fastadapter.adapters.ItemAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<AdItem>();
    FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
    editModeList.setAdapter(fastAdapter);
    itemAdapter.add(EditItemFactory.createAdItems());
    fastAdapter.withSelectable(true);
    fastAdapter.withOnClickListener(touchListener);
  }

  /**
   * TEMPLATE must stay at position 0, since that is the item initToolAdapter and BREAK highlight.
   */
  protected ArrayList<BottomItem> buildToolItems() {
    ArrayList<BottomItem> items = new ArrayList<BottomItem>();

    items.add(new BottomItem(BottomTool.TEMPLATE));
    items.add(new BottomItem(BottomTool.FILTER));
    items.add(new BottomItem(BottomTool.CORNER));
    items.add(new BottomItem(BottomTool.ADJUST));
    // The click handler in initToolAdapter runs STICKER and SHADOW even when item.isSelectable() is false.
    // Other tools then only close open bars.
    items.add(new BottomItem(BottomTool.STICKER).withSelectable(false));
    items.add(new BottomItem(BottomTool.BACKGROUND));
    items.add(new BottomItem(BottomTool.BRUSH));
    items.add(new BottomItem(BottomTool.SHADOW).withSelectable(false));
    return items;
  }

  public void initToolAdapter() {
    com.mikepenz.fastadapter.adapters.ItemAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<BottomItem>();
    toolAdapter = FastAdapter.with(itemAdapter);
    bottomToolList.setAdapter(toolAdapter);

    itemAdapter.add((List<BottomItem>) buildToolItems());
    toolAdapter.withSelectable(true);


    // TEMPLATE starts highlighted, matching the template list that is visible at start.
    toolAdapter.select(0);
    toolAdapter.withOnClickListener(new OnClickListener<BottomItem>() {
      @Override
      public boolean onClick(View view , IAdapter<BottomItem> c , BottomItem item , int position) {
        // Selectable items run their tool. STICKER and SHADOW, which are not selectable, first
        // drop the highlight so the previously chosen tool no longer looks active.
        if (item.isSelectable()) {
          onBottomToolSelected(item.tool);
        } else {
          if (item.tool == BottomTool.SHADOW || item.tool == BottomTool.STICKER) {
            toolAdapter.deselect();
            onBottomToolSelected(item.tool);
          } else {
            hideAllBars();
          }
        }
        return true;
      }
    });

  }

  /**
   * Routes a bottom tool to its panel or action. TEMPLATE does nothing when the list is already
   * visible.
   */
  public void onBottomToolSelected(BottomTool bottomTool) {
    if (bottomTool == BottomTool.TEMPLATE) {
      if (templateList.getVisibility() == View.GONE) {
        hideAllBars();
        Animation anim = AnimationUtils.loadAnimation(this , R.anim.gallery_anim);
        templateList.clearAnimation();
        templateList.setAnimation(anim);
        templateList.setVisibility(View.VISIBLE);
      }

    } else if (bottomTool == BottomTool.ADJUST) {
      showAdjustBar();
    } else if (bottomTool == BottomTool.BRUSH) {
      showBrushMenu();
    } else if (bottomTool == BottomTool.BACKGROUND) {
      showBackgroundMenu();
    } else if (bottomTool == BottomTool.STICKER) {
      showStickers();
    } else if (bottomTool == BottomTool.CORNER) {
      showRoundBar();
    } else if (bottomTool == BottomTool.SHADOW) {
      // SHADOW flips the view's current shadow and records the result. shadowPending makes later
      // template changes keep this choice instead of each template's default.
      hideAllBars();
      collageView.setShadow(!collageView.isShadowEnabled());
      shadowEnabled = collageView.isShadowEnabled();
      shadowPending = true;
    } else if (bottomTool == BottomTool.FILTER) {
      // FILTER makes intensity changes apply to every cell.
      filterMode = true;
      loadFilterPreview();
    }
  }

  /**
   * When item.isSelectable() is false, the GALLERY entry opens the picker (request 2001). Other entries then
   * close sub-lists but keep the option row.
   */
  public void showBackgroundMenu() {
    hideAllBars();
    optionList.setVisibility(View.VISIBLE);

    com.mikepenz.fastadapter.adapters.ItemAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<BgColorItem>();
    FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
    optionList.setAdapter(fastAdapter);

    // GALLERY comes first and is the only item that is not selectable, which is how the click
    // handler tells it apart.
    itemAdapter.add((List<BgColorItem>) buildBackgroundItems());
    fastAdapter.withSelectable(true);

    fastAdapter.withOnClickListener(new OnClickListener<BgColorItem>() {
      @Override
      public boolean onClick(View view , IAdapter<BgColorItem> c , BgColorItem item , int position) {
        if (item.isSelectable()) {
          onBackgroundSelected(item.bgType);
        } else {
          if (item.bgType == FilterCategory.GALLERY) {
            pickBackgroundImage();
          } else {
            hideBars(true , false);
          }
        }
        return true;
      }

    });
  }

  /**
   * Builds the brush option row (pencil, eraser, color, size) on the shared option list, replacing
   * whatever adapter it held.
   */
  public void showBrushMenu() {
    hideAllBars();
    optionList.setVisibility(View.VISIBLE);

    com.mikepenz.fastadapter.adapters.ItemAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<BgPreviewItem>();
    brushAdapter = FastAdapter.with(itemAdapter);
    optionList.setAdapter(brushAdapter);

    itemAdapter.add((List<BgPreviewItem>) buildBrushItems());
    brushAdapter.withSelectable(true);


    brushAdapter.withOnClickListener(new OnClickListener<BgPreviewItem>() {
      @Override
      public boolean onClick(View view , IAdapter<BgPreviewItem> c , BgPreviewItem item , int position) {
        // Only PENCIL and ERASER become brushMode, so SIZE can later ask which of the two is
        // active.
        if (item.bgMaterial != PaintTool.SIZE && item.bgMaterial != PaintTool.COLOR)
          brushMode = item.bgMaterial;

        if (item.isSelectable()) {
          onBrushModeSelected(item.bgMaterial);
        } else {
          // SIZE fills the sliders from the view: size and opacity for the pencil, size only for
          // the eraser. Other non-selectable taps hide the slider panel.
          if (item.bgMaterial == PaintTool.SIZE) {
            if (brushMode == PaintTool.PENCIL) {
              brushLayout.setVisibility(View.VISIBLE);
              opacityLayout.setVisibility(View.VISIBLE);
              brushSizeBar.setProgress((int) (collageView.getBrushSize()));
              brushOpacityBar.setProgress(collageView.getOpacity());
            } else if (brushMode == PaintTool.ERASER) {
              brushLayout.setVisibility(View.VISIBLE);
              opacityLayout.setVisibility(View.GONE);
              brushSizeBar.setProgress((int) (collageView.getEraserSize()));
            }
          } else {
            brushLayout.setVisibility(View.GONE);
          }

        }
        return true;
      }
    });
    // Selecting position 0 with the event flag runs the click handler for PENCIL, so the menu
    // opens with pencil drawing on.
    brushAdapter.select(0 , true);

  }

  /**
   * PENCIL and ERASER hide the slider panel, show undo/redo and switch the view's drawing mode;
   * COLOR opens the color row.
   */
  public void onBrushModeSelected(PaintTool mode) {
    if (mode == PaintTool.PENCIL) {
      brushLayout.setVisibility(View.GONE);
      redoLayout.setVisibility(View.VISIBLE);
      setBrushEnabled();
    } else if (mode == PaintTool.ERASER) {
      brushLayout.setVisibility(View.GONE);
      redoLayout.setVisibility(View.VISIBLE);
      setEraserMode();
    } else if (mode == PaintTool.COLOR) {
      showColorMenu();
    }
  }

  public ArrayList<BgColorItem> buildBackgroundItems() {
    ArrayList<BgColorItem> items = new ArrayList<BgColorItem>();
    items.add(new BgColorItem(FilterCategory.GALLERY).withSelectable(false));
    // The blur entry is offered only on Lollipop or newer. The click handler matches on bgType
    // rather than position, so later items still map correctly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      items.add(new BgColorItem(FilterCategory.BLUR));
    }
    items.add(new BgColorItem(FilterCategory.FLOWER));
    items.add(new BgColorItem(FilterCategory.COLOR));
    items.add(new BgColorItem(FilterCategory.ART));
    items.add(new BgColorItem(FilterCategory.NIGHT));
    items.add(new BgColorItem(FilterCategory.NATURE));
    items.add(new BgColorItem(FilterCategory.LIGHT));
    items.add(new BgColorItem(FilterCategory.INTERIOR));
    return items;
  }

  public ArrayList<BgPreviewItem> buildBrushItems() {
    ArrayList<BgPreviewItem> items = new ArrayList<BgPreviewItem>();
    items.add(new BgPreviewItem(PaintTool.PENCIL));
    items.add(new BgPreviewItem(PaintTool.ERASER));
    items.add(new BgPreviewItem(PaintTool.COLOR));
    items.add(new BgPreviewItem(PaintTool.SIZE).withSelectable(false));
    return items;
  }

  /**
   * BLUR builds thumbnails from the current photos; every other category opens its preset list.
   */
  public void onBackgroundSelected(FilterCategory bgType) {
    if (bgType == FilterCategory.BLUR) {
      collectBlurSources();
    } else if (bgType == FilterCategory.FLOWER) {
      showBackgroundList(BackgroundPresets.getFlowerBackgrounds());
    } else if (bgType == FilterCategory.COLOR) {
      showBackgroundList(BackgroundPresets.getColorBackgrounds());
    } else if (bgType == FilterCategory.ART) {
      showBackgroundList(BackgroundPresets.getArtBackgrounds());
    } else if (bgType == FilterCategory.NIGHT) {
      showBackgroundList(BackgroundPresets.getNightBackgrounds());
    } else if (bgType == FilterCategory.NATURE) {
      showBackgroundList(BackgroundPresets.getNatureBackgrounds());
    } else if (bgType == FilterCategory.LIGHT) {
      showBackgroundList(BackgroundPresets.getLightBackgrounds());
    } else if (bgType == FilterCategory.INTERIOR) {
      showBackgroundList(BackgroundPresets.getInteriorBackgrounds());
    }
  }

  /**
   * Keeps the category row visible and fills the item row with the given presets; a tap applies
   * that background directly.
   */
  public void showBackgroundList(ArrayList<BgImageItem> images) {
    hideBars(true, false);
    bgItemList.setVisibility(View.VISIBLE);

    com.mikepenz.fastadapter.adapters.ItemAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<BgImageItem>();
    FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
    bgItemList.setAdapter(fastAdapter);

    itemAdapter.add((List<BgImageItem>) images);
    fastAdapter.withSelectable(true);


    fastAdapter.withOnClickListener(new OnClickListener<BgImageItem>() {
      @Override
      public boolean onClick(View view , IAdapter<BgImageItem> c , BgImageItem item , int position) {
        collageView.setBackground(item);
        backgroundApplied = false;
        return true;
      }


    });
  }

  /**
   * Collects each distinct original URI of the cells, comparing by string, then starts blurring
   * them. Cells A, B, A yield [A, B], and cells with a null URI are skipped.
   */
  public void collectBlurSources() {
    blurSourceUris = new ArrayList<Uri>();
    List<ZoomLayoutView> l = collageView.getPuzzle().getCells();
    if (l != null) {
      for (ZoomLayoutView zoomLayoutView : l) {
        Uri oriUri = zoomLayoutView.getOriImageUri();
        if (oriUri != null) {
          boolean addable = true;
          for (Uri u : blurSourceUris) {
            String vu = u.toString();
            if (vu != null && vu.equals(oriUri.toString())) {
              addable = false;
              break;
            }
          }
          if (addable) {
            blurSourceUris.add(oriUri);
          }
        }
      }
    }

    generateBlurImages();

  }

  /**
   * For each source: decode within maxDim (160, or 100 on low resolution), centre-crop to a
   * square, blur with radius 11, lighten, and write to cache. files holds exactly one entry per
   * source in the same order; a failed blur passes null to saveToCache. Loading is always hidden,
   * and the list appears only when the task reports isFaulted() false and has results.
   */
  public void generateBlurImages() {
    showLoading();
    // callInBackground runs the blurring off the main thread. The continuation is given
    // Task.UI_THREAD_EXECUTOR, so it can hide loading and add views.
    Task.callInBackground(new Callable() {
      public List<File> blurSourcesToFiles() throws Exception {
        List<File> files = new ArrayList<File>();
        int maxDim = 160;
        if (CommonUtils.isLowResolution())
          maxDim = 100;
        for (int i = 0; i < blurSourceUris.size(); i++) {
          Bitmap big = BitmapDecoder.decodeThumbnail(CollageActivity.this , blurSourceUris.get(i) , maxDim);
          // Cropping to maxDim x maxDim makes the thumbnails square; the decoded bitmap is
          // recycled once the crop exists.
          Bitmap cropped = BitmapUtils.centerCrop(big , maxDim , maxDim);
          if (big != null && !big.isRecycled()) {
            big.recycle();
          }
          Bitmap blured = null;
          try {
            blured = StackBlur.fastBlur(cropped , 11 , true);
          } catch (Exception ex1) {
            Crashlytics.logException(ex1);
            blured = null;
          }
          if (blured != null && !blured.isRecycled()) {
            // lighten the blurred thumbnail with a translucent white layer
            Canvas c = new Canvas(blured);
            // Alpha 51 of 255 makes the overlay 20% white.
            c.drawColor(Color.argb(51 , 255 , 255 , 255));
          }
          File f = CommonUtils.saveToCache(blured);
          files.add(f);
          if (blured != null && !blured.isRecycled()) {
            blured.recycle();
          }
        }

        return files;
      }

      @Override
      public Object call() throws Exception {
        return blurSourcesToFiles();
      }
    }).continueWith(new bolts.Continuation<List<File>, Object>() {
      @Override
      public Object then(Task<List<File>> task) throws Exception {
        hideLoading();
        if (!task.isFaulted()) {
          List<File> result = task.getResult();
          if (result != null && result.size() > 0) {
            showBlurList(result);
          }
        }
        return null;
      }
    } , Task.UI_THREAD_EXECUTOR);
  }

  /**
   * Fills the item row with one thumbnail per blurred file. A tap applies the blur from the source
   * URI at the same position, not from the cached file, and sets both blur flags.
   */
  public void showBlurList(List<File> blurResults) {
    hideBars(true, false);
    bgItemList.setVisibility(View.VISIBLE);
    com.mikepenz.fastadapter.adapters.ItemAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<BlurBgItem>();
    FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
    bgItemList.setAdapter(fastAdapter);

    itemAdapter.add((List<BlurBgItem>) buildBlurItems(blurResults));
    fastAdapter.withSelectable(true);


    fastAdapter.withOnClickListener(new OnClickListener<BlurBgItem>() {
      @Override
      public boolean onClick(View view , IAdapter<BlurBgItem> c , BlurBgItem item , int position) {
        collageView.setBlurBackground(blurSourceUris.get(position));
        blurApplied = true;
        backgroundApplied = true;
        return true;
      }


    });

  }

  /**
   * Labels run from B1 in list order, so three files give B1, B2, B3.
   */
  public ArrayList<BlurBgItem> buildBlurItems(List<File> fb) {
    ArrayList<BlurBgItem> items = new ArrayList<BlurBgItem>();
    int index = 1;
    for (File file : fb) {
      String label = "B" + Integer.toString(index);
      BlurBgItem lb = new BlurBgItem(file.getPath() , label);
      items.add(lb);
      index++;
    }
    return items;
  }

  /**
   * Called through the listener registered in initViews; restores the brush drawings on the
   * collage.
   */
  @Override
  public void onTouchStateChanged() {
    collageView.restoreDrawings();

  }

  /**
   * Stores the image list and template index that onCreate reads back.
   */
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putParcelableArrayList("FILE_URI_KEY" , imageUris);
    savedInstanceState.putInt("TEMPLATE_NO" , templateIndex);
  }

  /**
   * Asks before leaving unsaved work. Confirming deletes temporary files and then cancels, while
   * the negative button only closes the dialog.
   */
  public void confirmExit() {
    new com.afollestad.materialdialogs.MaterialDialog.Builder(this).content(R.string.exit_warning).positiveText(R.string.exit)
        .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog , com.afollestad.materialdialogs.DialogAction which) {
            CommonUtils.clearTempFiles();
            cancelAndFinish();
          }
        }).negativeText(R.string.cancel)
        .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog , com.afollestad.materialdialogs.DialogAction which) {
            dialog.dismiss();
          }
        }).show();
  }


  /**
   * Shows the material palette while keeping the brush option row.
   */
  public void showColorMenu() {
    hideBars(true, false);
    colorItemList.setVisibility(View.VISIBLE);

    com.mikepenz.fastadapter.adapters.ItemAdapter itemAdapter = new com.mikepenz.fastadapter.adapters.ItemAdapter<ColorItem>();
    FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
    colorItemList.setAdapter(fastAdapter);

    itemAdapter.add((List<ColorItem>) ColorPalette.createMaterialPalette(CollageActivity.this));
    fastAdapter.withSelectable(true);


    fastAdapter.withOnClickListener(new OnClickListener<ColorItem>() {
      @Override
      public boolean onClick(View view , IAdapter<ColorItem> c , ColorItem item , int position) {
        // Picking a color sets it and reselects PENCIL with the event flag, which turns drawing
        // on. hideBars(true, true) then hides only the palette, leaving drawing mode on and the
        // undo/redo row shown.
        collageView.setBrushColor(item.color);
        brushAdapter.deselect();
        brushAdapter.select(0 , true);
        hideBars(true, true);
        return true;
      }

    });

  }

  /**
   * Builds the per-image filter bar twice. The first comes at once from the cell's current bitmap;
   * the second replaces it when Glide delivers an uncached 300 x 300 decode of the original file.
   * The loading indicator is hidden right after the request is queued.
   */
  private void loadSelectedImage() {
    if (previewView != null) {
      secondaryMenu.removeView(previewView);
      previewView.release();
      previewView = null;
    }
    final ZoomLayoutView selectedImageLayout = collageView.getSelectedLayout().getSelectedImageLayout();
    if (selectedImageLayout != null && selectedImageLayout.getOriImageUri() != null) {
      showLoading();
      com.bumptech.glide.Glide.with(this)
          .asBitmap()
          .apply(new com.bumptech.glide.request.RequestOptions().override(300, 300).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
          .load(new File(selectedImageLayout.getOriImageUri().toString()))
          .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource , com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
              hideLoading();
              setSelectedPreviewBitmap(resource , selectedImageLayout);
            }
          });
      hideLoading();
      setSelectedPreviewBitmap(selectedImageLayout.getmBitmap() , selectedImageLayout);
    }
  }

  /**
   * Replaces any filter bar with one for the selected cell and marks the filter type that cell
   * currently carries.
   */
  public void setSelectedPreviewBitmap(Bitmap bitmap , ZoomLayoutView selectedImageLayout) {
    if (previewView != null) {
      secondaryMenu.removeView(previewView);
      previewView.release();
    }
    previewView = new FilterBar(this , bitmap);
    previewView.setmListener(new SelectedImageFilterListener());
    secondaryMenu.addView(previewView);
    previewView.setSelectedFilter(selectedImageLayout.getGpuFilterType());
  }

  /**
   * Slides the panel down by its own height over 300 ms, then removes it after the same delay.
   * progressPanel must be non-null on entry.
   */
  private void hideFilterPanel() {
    TranslateAnimation anim = new TranslateAnimation(0 , 0 , 0 , progressPanel.getHeight());
    anim.setDuration(300);

    progressPanel.startAnimation(anim);
    handler.postDelayed(new Runnable() {

      @Override
      public void run() {

        contentLayout.removeView(progressPanel);
        progressPanel = null;
      }
    } , 300);
  }

  /**
   * Adds the panel invisible. The slide-in starts from a task posted 10 ms later, because
   * getHeight returns 0 until the panel has been laid out.
   */
  private void showFilterPanel() {
    if (progressPanel == null) {
      progressPanel = new FilterAdjustBar(this);
      progressPanel.setVisibility(View.INVISIBLE);
      contentLayout.addView(progressPanel);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          progressPanel.setVisibility(View.VISIBLE);
          TranslateAnimation anim = new TranslateAnimation(0 , 0 , progressPanel.getHeight() , 0);
          anim.setDuration(300);
          progressPanel.startAnimation(anim);
        }
      } , 10);
      // Only the final position, when the finger lifts, triggers a filter run.
      progressPanel.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar , int progressValue , boolean fromUser) {
          seekProgress = progressValue;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          applyFilter(seekProgress, filterMode);
        }
      });
    }
  }

  /**
   * Starts an intensity run at the first cell; with fullOperation false only the selected cell is
   * filtered. currentFilter is set by every filter tap before the panel can open.
   */
  private void applyFilter(int percentage , boolean fullOperation) {
    showLoading();
    applyFilterChain(percentage , collageView.getPuzzle().getCells() , 0 , fullOperation,
        currentFilter.getFilterType());
  }

  /**
   * Applies myFilterType at the given intensity. Each step reloads the original image from its
   * URI, so a new intensity replaces the old result instead of stacking on it. In whole-collage
   * mode it filters one cell, posts itself for the next index 4 ms later, and hides loading once
   * the index passes the end.
   */
  private void applyFilterChain(final int percentage , final List<ZoomLayoutView> layouts ,
                                final int startIndex , final boolean fullOperation ,
                                final FilterType myFilterType) {
    final GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
    // The factory result is cast to a group, whose filters are copied into a fresh group.
    // percentage is mapped to 0..1, so 60 sets a lookup intensity of 0.6.
    GPUImageFilterGroup preGroup = (GPUImageFilterGroup) FilterFactory.createFilter(this , myFilterType);
    List<GPUImageFilter> filters = preGroup.getFilters();
    for (GPUImageFilter filter : filters) {
      float value = interpolate(percentage , 0.0f , 1.0f);
      // Intensity is a lookup filter's setting; a plain fallback filter has none.
      if (filter instanceof GPUImageLookupFilter)
        ((GPUImageLookupFilter) filter).setIntensity(value);
      filterGroup.addFilter(filter);
    }
    // Single-cell mode reloads and filters only the selected cell, then hides loading.
    if (!fullOperation) {
      final ZoomLayoutView sl = collageView.getSelectedLayout().getSelectedImageLayout();
      if (sl != null) {
        final int maxSize = sl.getImageSize();
        ImageLoader.loadBitmapAsync(CollageActivity.this , sl.getOriImageUri() , maxSize , new BitmapCallback() {
          @Override
          public void onBitmapReady(Bitmap bitmap) {
            FilterApplier.runFilter(bitmap , filterGroup , new FilterDoneCallback());
          }

          class FilterDoneCallback implements FilterCallback {

            @Override
            public void onFilterDone(Bitmap resultBitmap) {

              // The old bitmap is detached from the cell before it is recycled, so the view never
              // draws a recycled bitmap. The new bitmap keeps the cell's display matrix.
              Bitmap old = sl.getmBitmap();
              sl.setImageBitmap(null);
              if (old != null && !old.isRecycled()) {
                old.recycle();
              }
              sl.setImageBitmap(resultBitmap , sl.getDisplayMatrix() , 1.0f , 4f);
              hideLoading();
            }
          }
        });
      }
    } else if (layouts != null && startIndex < layouts.size()) {
      final ZoomLayoutView sl = layouts.get(startIndex);
      if (sl != null) {
        final int maxSize = sl.getImageSize();
        ImageLoader.loadBitmapAsync(CollageActivity.this ,sl.getOriImageUri() , maxSize , new BitmapCallback() {
          @Override
          public void onBitmapReady(Bitmap bitmap) {
            FilterApplier.runFilter(bitmap , filterGroup , new FilterDoneCallback());
          }

          class FilterDoneCallback implements FilterCallback {

            @Override
            public void onFilterDone(Bitmap resultBitmap) {

              // Same detach-then-recycle order as in single-cell mode.
              Bitmap old = sl.getmBitmap();
              sl.setImageBitmap(null);
              if (old != null && !old.isRecycled()) {
                old.recycle();
              }
              sl.setImageBitmap(resultBitmap , sl.getDisplayMatrix() , 1.0f , 4f);

              // Posting rather than calling ends this callback first and lets queued main-thread
              // work, such as drawing, run between cells.
              handler.postDelayed(new NextLayoutTask() , 4);
            }

            class NextLayoutTask implements Runnable {

              @Override
              public void run() {
                applyFilterChain(percentage , layouts , startIndex + 1 , fullOperation ,
                    myFilterType);
              }
            }
          }
        });
      }
    } else {
      hideLoading();
    }
  }

  /**
   * Applies a preset filter at full strength to each cell in turn, records its type on the cell,
   * and hides loading after the last one. The return leaves hideLoading to the end of the chain.
   */
  private void applyFilterSequence(final List<ZoomLayoutView> layouts , final int startIndex , final FilterItem filterItem) {
    if (layouts != null && startIndex < layouts.size()) {
      final ZoomLayoutView sl = layouts.get(startIndex);
      if (sl != null) {
        ImageLoader.loadBitmapAsync(CollageActivity.this ,  sl.getOriImageUri()
            , sl.getImageSize() , new BitmapCallback() {
          @Override
          public void onBitmapReady(Bitmap resultBitmap1) {
            FilterApplier.applyFilter(CollageActivity.this,resultBitmap1 , filterItem.getFilterType() ,
                new FilterDoneCallback());
          }

          class FilterDoneCallback implements FilterCallback {

            @Override
            public void onFilterDone(Bitmap resultBitmap) {

              Bitmap old = sl.getmBitmap();
              sl.setImageBitmap(null);
              if (old != null && !old.isRecycled()) {
                old.recycle();
              }
              sl.setImageBitmap(resultBitmap , sl.getDisplayMatrix() , 1.0f , 4f);
              // The recorded type is what setSelectedPreviewBitmap later marks in a cell's filter
              // bar.
              sl.setGpuFilterType(filterItem.getFilterType());

              handler.postDelayed(new NextLayoutTask() , 4);
            }

            class NextLayoutTask implements Runnable {

              @Override
              public void run() {
                applyFilterSequence(layouts , startIndex + 1 , filterItem);
              }
            }
          }
        });
      }
      return;
    }
    hideLoading();
  }



  /**
   * Shows the share dialog with the saved image id, under tag so onCreate and onBackPressed can
   * find it again.
   */
  public void showSaveDialog(long savedId) {
    Bundle sharedItems = new Bundle();
    sharedItems.putLong("IMAGE_ID" , savedId);
    saveDialog = new FragmentDialog.Builder(CollageActivity.this).setTitle(R.string.save_mode)
        .setButtonText(R.string.home).setCancelable(true).setFullScreen(false)
        .setOnCloseListener(CollageActivity.this)
        .setOnResultListener(CollageActivity.this)
        .setContent(ShareFragment.class , sharedItems).build();
    saveDialog.show(getSupportFragmentManager() , tag);
  }

  /**
   * Builds the sticker panel only when none is shown. Picking a sticker records its page, places
   * it and closes the panel; the back button only closes it.
   */
  private void showStickers() {
    if (stickerView == null) {
      hideAllBars();
      stickerView = new StickerView(this);
      stickerMenu.addView(stickerView);
      stickerMenu.setVisibility(View.VISIBLE);
      stickerView.setPagerItem(stickerPage);
      stickerView.setStickerSelectListener(new StickerView.StickerSelectListener() {
        @Override
        public void onStickerSelected(AssetStickerItem sticker , int page , int pos) {
          stickerPage = page;
          addStickerGroup(sticker);
          hideStickers();
        }
      });

      stickerView.setBackClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideStickers();
        }
      });
    }
  }

  /**
   * Removes and releases the sticker panel if present; hideBars calls this on every hide, and
   * failures are logged.
   */
  private void hideStickers() {
    try {
      if (stickerView != null) {
        stickerMenu.removeView(stickerView);
        stickerView.release();
        stickerView = null;
        stickerMenu.setVisibility(View.GONE);
      }
    } catch (Exception ex1) {
      Crashlytics.logException(ex1);
    }

  }

  /**
   * Places a single sticker at (width/2, width/2), or spreads a set around that point using the
   * offset helpers. On a 1080 px wide screen, a set of three lands at (540, 540), (810, 540) and
   * (675, 720).
   */
  private void addStickerGroup(AssetStickerItem sticker) {
    float stickerX = DensityUtils.getScreenWidth(this) / 2;
    float stickerY = DensityUtils.getScreenWidth(this) / 2;

    if (sticker instanceof ResourceStickerSet) {
      List<AssetStickerItem> stickers = ((ResourceStickerSet) sticker).getStickers();
      for (int i = 0; i < stickers.size(); i++) {
        int deltaX = getStickerOffsetX(i , stickers.size());
        int deltaY = getStickerOffsetY(i , stickers.size());
        placeSticker(stickers.get(i) , stickerX + deltaX , stickerY + deltaY);
      }
    } else {
      placeSticker(sticker , stickerX , stickerY);
    }
  }

  private void setBrushEnabled() {
    collageView.setBrushDrawingMode(true);

  }

  private void setBrushDisabled() {
    collageView.setBrushDrawingMode(false);
  }

  public void setEraserMode() {
    collageView.startBrushEraser();
  }

  private void placeSticker(AssetStickerItem sticker , float x , float y) {
    collageView.addSticker(sticker.loadBitmap() , x , y);
  }

  /**
   * Horizontal offset by position in a set: 0, then width/4. The third gets width/8 when the set
   * has at most three items, halfway between the first two, or 0 otherwise. The fourth gets
   * width/4, and later items get 0.
   */
  private int getStickerOffsetX(int order , int count) {
    switch (order) {
      case 0:
        return 0;
      case 1:
        return DensityUtils.getScreenWidth(this) / 4;
      case 2:
        if (count > 3)
          return 0;
        return DensityUtils.getScreenWidth(this) / 8;
      case 3:
        return DensityUtils.getScreenWidth(this) / 4;
      default:
        return 0;
    }
  }

  /**
   * The first two sit on the base row and the third and fourth sit width/6 lower. Later items get
   * 0 here and 0 horizontally, so from the fifth on they overlap the first.
   */
  private int getStickerOffsetY(int order , int count) {
    switch (order) {
      case 0:
        return 0;
      case 1:
        return 0;
      case 2:
        return DensityUtils.getScreenWidth(this) / 6;
      case 3:
        return DensityUtils.getScreenWidth(this) / 6;
      default:
        return 0;
    }
  }


  /**
   * Closing the save dialog also hides the brush slider panel if it is open.
   */
  @Override
  public void onDialogClosed() {
    if (brushLayout != null && brushLayout.getVisibility() == View.VISIBLE)
      brushLayout.setVisibility(View.GONE);
  }

  public void showColorMenuPlaceholder() {
  }

  // maps a 0..100 percentage onto the range [start, end]
  protected float interpolate(int percentage , float start , float end) {
    // With start 0 and end 1, 30 gives 0.3; inputs outside 0..100 extrapolate past the ends.
    return (end - start) * percentage / 100.0F + start;
  }

  /**
   * Receives template thumbnails from MultiImageLoader and hands them to the template adapter when
   * it exists; start and error events are ignored.
   */
  class BitmapListCallback implements CollageBitmapLoader.Listener {
    @Override
    public void onLoaded(List<Bitmap> bitmapList) {
      if (templateAdapter != null) {
        templateAdapter.setThumbnails(bitmapList);
      }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError() {
    }
  }

  /**
   * Sets a decoded gallery photo as the collage background and hides the indicator shown in
   * onActivityResult.
   */
  class BackgroundBitmapCallback implements BitmapCallback {
    @Override
    public void onBitmapReady(Bitmap resultBitmap) {
      collageView.setBackground(resultBitmap);
      hideLoading();
    }
  }


  /**
   * Both sliders scale by 0.4, so progress 10 gives 4.0. The inner slider sets the spacing through
   * setpadding; the size slider calls setAllpadding and remembers the value in padding.
   */
  class PaddingChangeListener implements DualAdjustBar.DualAdjustListener {

    @Override
    public void onInChanged(int value) {
      collageView.setpadding((float) value * .4f);
    }

    @Override
    public void onSizeChanged(int value2) {
      float value = (float) value2 * .4f;
      padding = value;
      collageView.setAllpadding(value);
    }
  }



  /**
   * Handles taps in a selected cell's filter bar. Position 0 closes the intensity panel, and the
   * same non-zero position tapped twice opens it. Any other tap reloads the original image and
   * applies the chosen filter to that cell only.
   */
  protected class SelectedImageFilterListener implements FilterBar.FilterClickListener {

    @Override
    public void onFilterSelected(ImageSource source , String originalUri , int filterType , int selectedIndex) {
      if (selectedIndex == 0) {
        if (progressPanel != null) {
          hideFilterPanel();
        }
      }
      currentFilter = (FilterItem) source;

      final int oldIndex = selectedFilterIndex;
      selectedFilterIndex = selectedIndex;

      // Tapping 3 then 3 opens the panel, while 3 then 5 applies filter 5. Position 0 always
      // reaches the else branch and reapplies.
      if (selectedIndex != 0 && selectedFilterIndex == oldIndex) {
        if (progressPanel == null) {
          showFilterPanel();
        }
      } else {
        showLoading();
        // The cell is resolved now and captured, so a later selection change does not redirect the
        // result.
        ZoomLayoutView sl = collageView.getSelectedLayout().getSelectedImageLayout();
        if (sl != null) {
          final FilterItem filterItem = (FilterItem) source;
          final int maxSize = sl.getImageSize();
          final ZoomLayoutView selected = sl;
          ImageLoader.loadBitmapAsync(CollageActivity.this ,sl.getOriImageUri() , maxSize , new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap resultBitmap1) {
              FilterApplier.applyFilter(CollageActivity.this,resultBitmap1 , filterItem.getFilterType() ,
                  new FilterDoneCallback());
            }

            class FilterDoneCallback implements FilterCallback {

              @Override
              public void onFilterDone(Bitmap resultBitmap) {

                Bitmap old = selected.getmBitmap();
                selected.setImageBitmap(null);
                if (old != null && !old.isRecycled()) {
                  old.recycle();
                }
                selected.setImageBitmap(resultBitmap , selected.getDisplayMatrix() , 1.0f , 4f);
                selected.setGpuFilterType(filterItem.getFilterType());
                hideLoading();

              }
            }
          });
        }
      }

    }

  }

  /**
   * Same tap rules as SelectedImageFilterListener, tracked in filterIndex, but a new filter is
   * applied to every cell in turn through applyFilterSequence.
   */
  protected class FilterSelectListener implements FilterBar.FilterClickListener {
    @Override
    public void onFilterSelected(ImageSource source , String originalUri , int filterType , int selectedIndex) {
      if (selectedIndex == 0) {
        if (progressPanel != null) {
          hideFilterPanel();
        }
      }
      currentFilter = (FilterItem) source;

      final int oldIndex = filterIndex;
      filterIndex = selectedIndex;

      if (selectedIndex != 0 && filterIndex == oldIndex) {
        if (progressPanel == null) {
          showFilterPanel();
        }
      } else {
        List<ZoomLayoutView> l = collageView.getPuzzle().getCells();

        if (l != null && source != null) {
          showLoading();
          FilterItem filter = (FilterItem) source;
          applyFilterSequence(l , 0, filter);
        }
        if (source instanceof FilterItem) {
          filterTypeNone = ((FilterItem) source).getFilterType();
        }
      }

    }
  }

  /**
   * Posts show and hide of the loading indicator through the handler, so they run on its thread in
   * the order the events arrive.
   */
  class CollageLoadingCallback implements OperationCollageView.CollageLoadingListener, LifecycleListener {
    @Override
    public void onLoadStart() {
      handler.post(new ShowLoadingTask());
    }

    @Override
    public void onLoadEnd() {
      handler.post(new HideLoadingTask());
    }

    class HideLoadingTask implements Runnable {
      @Override
      public void run() {
        hideLoading();
      }
    }

    class ShowLoadingTask implements Runnable {
      @Override
      public void run() {
        showLoading();
      }
    }
  }

}
