package com.cv.collage.collages.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.layout.CellGroup;
import com.cv.collage.collages.collage.layout.ClippedPathLayout;
import com.cv.collage.collages.collage.layout.GroupNode;
import com.cv.collage.collages.collage.layout.ImageLayoutView;
import com.cv.collage.collages.collage.layout.LayoutItem;
import com.cv.collage.collages.collage.layout.LayoutScaleLine;
import com.cv.collage.collages.collage.layout.LinePolygonLayout;
import com.cv.collage.collages.collage.layout.PathLayout;
import com.cv.collage.collages.collage.layout.SplitLine;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.libs.image.BitmapConsumer;
import com.cv.collage.collages.libs.image.BitmapLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

/**
 * This view hosts the cells and frames of one collage, lets the user drag borders and swap images
 * between cells, and renders the collage at any output size.
 */
public class CollageView extends RelativeLayout implements ZoomLayoutView.LayoutSelectListener {

    // Objects which hold collage information.
    private CollageData collageViewer;

    // If the collage is reset by changing options, touching the current
    // layouts will trigger a hint control view to be show. Otherwise, it
    // stays hidden.
    private boolean layoutTouched = false;

    private HintControlView hintView;
    private GroupNode verticalEdgeLayout;
    private SplitLine freeLayout;
    private CellGroup horizontalEdgeLayout;

    // Editing support
    private Handler handler = new Handler();

    // Refreshes the areas and the layouts a short time after a new collage
    // has been set.
    class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            // This reads the current collageViewer when it runs, 500 ms after being posted.
            if (collageViewer != null && collageViewer.getAreas() != null) {
                refreshLayouts();
                requestLayout();
            }
        }
    };

    // Frame shown around the selected layout.
    private SelectionFrameView selectedLayout;
    private RelativeLayout layoutContainer;

    // Hides the hint control view a few seconds after a collage was set,
    // unless the user has touched a layout border or selected a layout.
    class HintHideRunnable implements Runnable {

        // The hint view at the time this runnable was created, so that a
        // hint view of a newer collage is not hidden.
        private HintControlView hintView;

        HintHideRunnable() {
            // The hint is captured at creation so that a hint installed by a later
            // setCollageViewer call is never hidden by this runnable.
            hintView = CollageView.this.hintView;
        }

        @Override
        public void run() {

            // The hint is hidden only if the user has not touched a border since this collage was
            // set, no layout is selected, and the hint still belongs to this collage.
            if (!layoutTouched && CollageView.this.hintView != null
                    && CollageView.this.selectedLayout != null
                    && hintView == CollageView.this.hintView
                    && CollageView.this.selectedLayout.getVisibility() != View.VISIBLE) {

                CollageView.this.hintView.setVisibility(View.INVISIBLE);
            }
        }
    }

    // A rectangle shape used to determine the new position of layout corners
    // on touch.
    private RectF tempRect = new RectF();
    private RectElement rectHelper;

    // Image content which is being dragged onto another layout to swap
    // the contents of the two layouts.
    private BitmapLayoutView dragImageView;

    // Paint for drawing borders.
    private Paint borderPaint = new Paint();
    private PointF touchOrigin = new PointF();
    // Determines if the user can touch the collage view to edit or preview
    // the numerous layouts and their content.
    private boolean touchEnabled = true;
    // The corner rounding of the layouts.
    private float layoutRound = 0f;

    // The view size kept while the layout is scaled.
    private PointF viewSize;

	private float paddingLayout;

	EventLogger statsListener;
    
    public CollageView(Context context, AttributeSet attrs) {
        super( context, attrs);
        borderPaint.setStyle( Style.STROKE);
        borderPaint.setColor( Color.BLUE);
        borderPaint.setStrokeWidth( 5f);
        // A rectangular helper is used to make calculations easier
        rectHelper = new RectElement();
    }

    public void setCollageViewer(CollageData viewer) {

        // If a previous collage was set, relevent objects need to be
        // recycled and set to null if a new one is set.
        if( collageViewer != null)
        {
            for( ZoomLayoutView cellView : collageViewer.getCells())
            {
                if( cellView != null)
                {
                	// Each view's bitmap is cleared before recycling so the view never draws a
                	// recycled bitmap.
                	cellView.setVisibility( View.INVISIBLE);
                    Bitmap bit = cellView.getmBitmap();
                    cellView.setImageBitmap( null);
                    if( bit != null && !bit.isRecycled())
                    	bit.recycle();
                }
            }
            for( ImageLayoutView imageLayoutView : collageViewer.getFrames())
                imageLayoutView.recycleBitmap();
            
            removeAllViews();
            selectedLayout = null;
            if (layoutContainer != null)
            	layoutContainer.removeAllViews();
            
            // Clearing the hint makes runnables posted for the old collage fail their identity
            // check.
            hintView = null;
        }

        collageViewer = viewer;

        // Only add relevant information if there was a change regarding the
        // viewer.
        if( collageViewer != null) {
        	
        	layoutTouched = false;

        	viewer.setCollageView(this);

        	// Add views from the viewer interface.
        	for( ZoomLayoutView layout : collageViewer.getCells())
        	{
        		addView( layout);
        		layout.setSelectedLayoutListener( this);
        	}
        	for( ImageLayoutView imageLayout : collageViewer.getFrames())
        	{
        		imageLayout.loadBitmap();
        		addView( imageLayout);
        	}

        	// A single frame view is used to represent a selected layout.
            selectedLayout = new SelectionFrameView( getContext());
            selectedLayout.setCollageViewer( collageViewer);
            selectedLayout.setVisibility( View.INVISIBLE);

            // Add a new hint control view.
            hintView = new HintControlView( getContext(), collageViewer);
            
            // Scaling starts again from the measured size of the new collage.
            viewSize = null;

            // The selection frame and the hint go into the external container only if
            // setSelectedLayoutCan was called before this method.
            if (layoutContainer != null)
            {
                layoutContainer.addView(selectedLayout);
                layoutContainer.addView(hintView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            else
            {
                addView(selectedLayout);
                addView(hintView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            // Areas are refreshed after 500 ms, and the hint is hidden after 3000 ms unless the
            // user interacted.
            handler.postDelayed( new RefreshRunnable(), 500);
            handler.postDelayed( new HintHideRunnable(), 3000);

            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev) {

    	if (collageViewer == null)
    		return super.dispatchTouchEvent(ev);

    	// This runs before the drag check, so cells receive the pointer count even while content
    	// is dragged.
    	if (ev.getPointerCount()>=2)
    	for (ZoomLayoutView layout :  collageViewer.getCells())
    		layout.setPointerCount(ev.getPointerCount());
    	// While a drag is active, every event goes to the drag handler. touchEnabled and the child
    	// views are bypassed.
    	if (dragImageView != null)
    		return handleImageDrag( ev);

        if (collageViewer != null)
        {
	        // The enabled state is reread from the collage on every event.
	        touchEnabled = collageViewer.isEnabled();
        }

        if (!touchEnabled)
        	return super.dispatchTouchEvent(ev);

        // getAction() carries pointer-index bits for secondary pointers, so those events match
        // none of the branches below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // The previous gesture's border selections are cleared so that a new touch never moves
            // them.
            verticalEdgeLayout = null;
            horizontalEdgeLayout = null;
            freeLayout = null;

            boolean intercepted = false;
            touchOrigin.set( ev.getX(), ev.getY());

            // Find the layout borders under the touch point.

            for( GroupNode group : collageViewer.getGroups()) {

                // Only the first group and the first decoration under the point are taken. One of
                // each can be selected at the same time.
                if( group.containsPoint( ev.getX(), ev.getY())) {

                    verticalEdgeLayout = group;
                    intercepted = true;
                    break;
                }
            }

            for( CellGroup group : collageViewer.getDecorations()) {

                if( group.hitTest( ev.getX(), ev.getY())) {

                    horizontalEdgeLayout = group;
                    intercepted = true;
                    break;
                }
            }
            
            if( collageViewer.getSlots() != null)
            	refreshLayouts();

            // A layout border was touched.
            if (intercepted) {

                layoutTouched = true;

                // Allow this view to capture the current touch.
                collageViewer.setEditable( false);

                // Show the hint control view.
                if( hintView != null)
                    hintView.setVisibility(VISIBLE);
            }
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            dragSelectedLayouts( ev);
            // The origin is reset after each move, so offsets are per-event deltas. For example, y
            // of 100 and then 112 gives 12.
            touchOrigin.x = ev.getX();
            touchOrigin.y = ev.getY();
        }
        else if( ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {

            collageViewer.setEditable( true);

            // Hide the hint control view again unless a layout is selected.
            if( selectedLayout != null && hintView != null
                    && selectedLayout.getVisibility() == View.INVISIBLE)
                hintView.setVisibility( View.INVISIBLE);
        }

        if( hintView != null)
            hintView.invalidate();

        // Allow the image view drag operation to take control.
        if( collageViewer.isEditable())
            return super.dispatchTouchEvent(ev);
        else {

            // While a border drag owns the gesture, a relayout is requested on every event so
            // children follow the moved borders.
            requestLayout();
            return true;
        }
    }

    private void dragSelectedLayouts( MotionEvent ev) {

        // Vertical borders follow the y delta and horizontal borders follow the x delta.
        float offset = ev.getY() - touchOrigin.y;
		moveVerticalBorder( offset);

        offset = ev.getX() - touchOrigin.x;
		moveHorizontalBorder( offset);

        offset = ev.getX() - touchOrigin.x;
		moveFreeLayout( offset, ev.getY() - touchOrigin.y);

        // Allow the frame listener to communicate changes to the selected
        // frame view and the hint control view.
        if( moveListener != null)
        	moveListener.onMove();
    }

	public void moveVerticalBorder(float yDif) {

		final DisplayScaler scaler = DisplayScaler.getInstance();

		if( verticalEdgeLayout != null) {

		    // Only the first child on each side is looked at. The border is
		    // moved only when it has no child on either side.
		    boolean noBottomChild = true;
		    boolean canMove = false;

		    Iterator<LayoutItem> bottomChildren = verticalEdgeLayout.getBottomChildren().iterator();
		    if( bottomChildren.hasNext()) {

		        LayoutItem item = bottomChildren.next();
		        item.copyLocationRect( tempRect);
		        rectHelper.setLocationRect( tempRect);

		        if( item instanceof GroupNode) {

		            // When moving a parent of a layout node, both the bottom
		            // and the top edge need to be moved together to ensure
		            // size is maintained.
		            rectHelper.moveBottom( yDif);
		            rectHelper.moveTop( yDif);
		        }
		        else {

		            // Normal layout items on the bottom edge can only have
		            // their bottoms dragged.
		            rectHelper.moveBottom( yDif);
		        }
		        rectHelper.copyLocationRect( tempRect);

		        if( rectHelper.getHeight() > scaler.getMinCellSize() && tempRect.top >= 0
		                && (int) tempRect.bottom <= scaler.getDisplayHeight()) {
		            // The bounds are checked, but they do not limit the move.
		        }
		        noBottomChild = false;
		    }

		    Iterator<LayoutItem> topChildren = verticalEdgeLayout.getTopChildren().iterator();
		    if( topChildren.hasNext()) {

		        LayoutItem item = topChildren.next();
		        item.copyLocationRect( tempRect);
		        rectHelper.setLocationRect( tempRect);

		        if( item instanceof GroupNode) {

		            rectHelper.moveBottom( yDif);
		            rectHelper.moveTop( yDif);
		        }
		        else
		            rectHelper.moveTop( yDif);

		        rectHelper.copyLocationRect( tempRect);

		        if( rectHelper.getHeight() > scaler.getMinCellSize() && tempRect.top >= 0
		                && (int) tempRect.bottom <= scaler.getDisplayHeight()) {
		            // The bounds are checked, but they do not limit the move.
		        }
		    }
		    else
		        canMove = noBottomChild;

			if( canMove) {
			    // A positive delta moves the bottom edge and a negative one moves the top edge.
			    if( yDif > 0)
			        verticalEdgeLayout.moveBottom( yDif);
			    else
			        verticalEdgeLayout.moveTop( yDif);
			}
		}
	}

	public void moveHorizontalBorder(float xDif) {

		final DisplayScaler scaler = DisplayScaler.getInstance();
		
		if( horizontalEdgeLayout != null) {

		    // Only the first child on each side is looked at. The border is
		    // moved only when it has no child on either side.
		    boolean noLeftChild = true;
		    boolean canMove = false;

		    Iterator<LayoutItem> children = horizontalEdgeLayout.getChildren().iterator();
		    if( children.hasNext()) {

		        LayoutItem item = children.next();
		        item.copyLocationRect( tempRect);
		        rectHelper.setLocationRect( tempRect);

		        if( item instanceof CellGroup) {

		            // When moving a parent of a layout node, both the left
		            // and the right edge need to be moved together to ensure
		            // size is maintained.
		            rectHelper.moveLeft( xDif);
		            rectHelper.moveRight( xDif);
		        }
		        else
		            rectHelper.moveRight( xDif);

		        rectHelper.copyLocationRect( tempRect);

		        if( rectHelper.getWidth() > scaler.getMinCellSize() && tempRect.left >= 0
		                && (int) tempRect.right <= scaler.getDisplayWidth()) {
		            // The bounds are checked, but they do not limit the move.
		        }
		        noLeftChild = false;
		    }

		    Iterator<LayoutItem> attachedChildren = horizontalEdgeLayout.getAttachedChildren().iterator();
		    if( attachedChildren.hasNext()) {

		        LayoutItem item = attachedChildren.next();
		        item.copyLocationRect( tempRect);
		        rectHelper.setLocationRect( tempRect);

		        if( item instanceof CellGroup) {

		            rectHelper.moveLeft( xDif);
		            rectHelper.moveRight( xDif);
		        }
		        else
		            rectHelper.moveLeft( xDif);

		        rectHelper.copyLocationRect( tempRect);

		        if( rectHelper.getWidth() > scaler.getMinCellSize() && tempRect.left >= 0
		                && (int) tempRect.right <= scaler.getDisplayWidth()) {
		            // The bounds are checked, but they do not limit the move.
		        }
		    }
		    else
		        canMove = noLeftChild;

			if( canMove) {
			    // A positive delta moves the right edge and a negative one moves the left edge.
			    if( xDif > 0)
			        horizontalEdgeLayout.moveRight( xDif);
			    else
			        horizontalEdgeLayout.moveLeft( xDif);
			}
		}
	}

	public void moveFreeLayout(float xDif, float yDif) {

		if( freeLayout != null) {
		    // Determine if the left or right is being moved from the first
		    // position.
		    if( xDif > 0)
		        freeLayout.moveRight( xDif);
		    else
		        freeLayout.moveLeft( xDif);

		    // Determine if the top or the bottom is being moved.
		    if( yDif > 0)
		        freeLayout.moveBottom( yDif);
		    else
		        freeLayout.moveTop( yDif);

		    // Update the areas after the move.
		    refreshLayouts();
		}
	}

	// Updates the vertices and crossovers of the areas, since there could
	// have been some resize.
	private void refreshLayouts() {

		// getAreas() must be non-null here, and callers check it. Extreme points are recomputed
		// only after every polygon cell has re-registered and reapplied its padded params.
		for( LayoutScaleLine area : collageViewer.getAreas()) {

		    area.clearCrossovers();
		}

		for( ZoomLayoutView cell : collageViewer.getCells()) {

		    if( cell instanceof LinePolygonLayout) {

		        LinePolygonLayout polyCell = (LinePolygonLayout) cell;
		        polyCell.applyLineOperations();
		        polyCell.applyPaddedLayoutParams();
		    }
		}

		for( LayoutScaleLine area : collageViewer.getAreas())
		    area.updateExtremePoints();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}
    
    // Image views support swapping when one is dragged over another. These
    // need to be updated when both must be reshuffled.    
    public boolean handleImageDrag( MotionEvent ev) {

        if( ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchOrigin.set( ev.getX(), ev.getY());
        }
        else if( ev.getAction() == MotionEvent.ACTION_MOVE) {

            float offset = ev.getY() - touchOrigin.y;
            if( offset > 0)
                dragImageView.moveBottom( offset);
            else
                dragImageView.moveTop( offset);

            offset = ev.getX() - touchOrigin.x;
            if( offset > 0)
                dragImageView.moveRight( offset);
            else
                dragImageView.moveLeft( offset);

            // Indicate where the image content should be dragged to.
            for( ZoomLayoutView view : collageViewer.getCells())
            {
            	if( view.containsPoint( ev.getX(), ev.getY()))
            		view.setDimmed(false);
            	else
            		view.setDimmed(true);
            	view.invalidate();
            }

            touchOrigin.x = ev.getX();
            touchOrigin.y = ev.getY();
            
            invalidate();
        }
        else if( ev.getAction() == MotionEvent.ACTION_UP) {

            boolean cancel = true;

            // Stop marking the cells as viewable so their content can be
            // swapped back into their original, or the dragged content
            // on top of them.
            for( ZoomLayoutView view : collageViewer.getCells()) {
            	view.setDimmed(false);
                view.invalidate();

                // In the direct-swap branch dragImageView becomes null, so later cells in this
                // loop skip the swap.
                if( dragImageView != null && view.containsPoint( ev.getX(), ev.getY())) {
                    swapImageLayouts( view);
                    cancel = false;
                }
            }

            if (cancel && dragImageView != null)
            {
            	// If the finger was lifted outside every cell, the dragged content is swapped with
            	// its own source layout, which puts it back.
            	swapImageLayouts(dragImageView.getImageViewLayout());
            }
            
            invalidate();
        }
        return true;
    }
    
    // Swaps the content of the dragged view and the given layout. If the
    // image sizes differ too much, both images are loaded again from their
    // sources.
    private void swapImageLayouts( ZoomLayoutView layout) {

    	dragImageView.getImageViewLayout().setIsMaskColor(layout.isMaskColor());
    	dragImageView.getImageViewLayout().setMaskColor(layout.getMaskColor());
    	dragImageView.getImageViewLayout().setOriImageUri(layout.getOriImageUri());
    	dragImageView.getImageViewLayout().setGpuFilterType(layout.getGpuFilterType());
    	dragImageView.getImageViewLayout().setFxGpuFilterType(layout.getFxGpuFilterType());
    	
    	// These values are read from dragImageView itself, which the block above does not write
    	// to, so the source layout's old values are not lost.
    	layout.setIsMaskColor(dragImageView.isMaskColor());
    	layout.setMaskColor(dragImageView.getMaskColor());
    	layout.setOriImageUri(dragImageView.getOriImageUri());
    	layout.setGpuFilterType(dragImageView.getGpuFilterType());
    	layout.setFxGpuFilterType(dragImageView.getFxGpuFilterType());
    	
            // The ratio of the smaller image size to the larger is always in 0..1. For example,
            // 900 and 1000 give 0.9 and 800 and 1000 give exactly 0.8. If both sizes are 0, 0/0 is
            // NaN, and NaN fails the test below.
            float scale = Math.min((float) layout.getImageSize(), (float) dragImageView.getImageSize())
    						/ Math.max((float) layout.getImageSize(), (float) dragImageView.getImageSize());
            // Above 0.8 the two bitmaps and display matrices are handed over directly. At 0.8 or
            // below, both bitmaps are recycled and each cell reloads the other's source at its own
            // image size.
            if (scale > 0.8)
            {
                dragImageView.getImageViewLayout().setBitmapWithMatrix(layout.getmBitmap(),layout.getDisplayMatrix());
                layout.setBitmapWithMatrix(dragImageView.getmBitmap(),dragImageView.getDisplayMatrix());
                layout.invalidate();
                dragImageView.getImageViewLayout().invalidate();
                removeView(dragImageView);
                dragImageView = null;
            }
            else
            {
                Bitmap bit = layout.getmBitmap();
                layout.clear();
                if( bit != null && !bit.isRecycled())
                	bit.recycle();
                    
                bit = dragImageView.getmBitmap();
                dragImageView.clear();
                if( bit != null && !bit.isRecycled())
                	bit.recycle();
                    
                final BitmapLoader mLoader = new BitmapLoader();
                mLoader.setSource(getContext(),dragImageView.getImageViewLayout().getOriImageUri(),dragImageView.getImageViewLayout().getImageSize());
                final BitmapLoader mSwpLoader = new BitmapLoader();
                mSwpLoader.setSource(getContext(), layout.getOriImageUri(),layout.getImageSize());
                // The two loads are chained. The second load starts only after the first delivers
                // its bitmap, and the chain stops if dragImageView was cleared in between.
                mLoader.setListener(new BitmapConsumer() {
                        @Override
                        public void onBitmapLoaded(Bitmap mBitmap) {
                            if (dragImageView != null && dragImageView.getImageViewLayout()!= null)
                                dragImageView.getImageViewLayout().setBitmapWithMatrix(mBitmap,layout.getDisplayMatrix());
                            else
                                return;
                                mSwpLoader.startLoad();
                            }
                });

                mSwpLoader.setListener(new BitmapConsumer() {
                        @Override
                        public void onBitmapLoaded(Bitmap mBitmap) {
                            if (dragImageView != null )
                            {
                                layout.setBitmapWithMatrix(mBitmap,dragImageView.getDisplayMatrix());
                                // dragImageView stays set until the second load finishes. Until
                                // then, every touch is routed to handleImageDrag and
                                // startImageDrag ignores new drags.
                                dragImageView = null;
                            }
                            else
                                return;
                        }
                    });
	            	mLoader.startLoad();  
	                // The view leaves the hierarchy at once, but the reference is kept for the
	                // pending loads.
	                removeView(dragImageView);
            }
        }
    
    	// Draws the collage for save or preview. The layouts are clipped to
    	// reduce redrawing. The collage is scaled onto the canvas passed by
    	// its parent.
    	public void drawCollage( Canvas c, int width, int height) {

        boolean isRound = false;
        boolean isIrregular = false;
    	        
    	for (ZoomLayoutView layoutView : collageViewer.getCells())
    	{
    		// The round flag is set by ClipRenderer or RoundLayoutDraw, and the irregular flag by
    		// ClipDrawer. Both flags are used only for the statistics below.
    		if (layoutView.getLayoutDraw() instanceof ClipRenderer || layoutView.getLayoutDraw() instanceof RoundLayoutDraw)
    			isRound = true;

            if (layoutView.getLayoutDraw() instanceof ClipDrawer)
                isIrregular = true;
    			
    		drawLayout(layoutView, c, width, height);
    	}
   	
    	// Image layout views need special behavior. The same rules concerning
    	// clipping to reduce overdraw and scaling still apply. However, instead
    	// of having a drawing object act to clip and paint the content, the
    	// code will actually draw the underlying bitmap.
    	for (ImageLayoutView imageView : collageViewer.getFrames())
    	{
            // Frames are drawn after all cells, so they appear on top. Each frame's whole bitmap
            // is stretched into its scaled rect.
            RectF ul = new RectF();
            imageView.copyLocationRect(ul);

            DisplayScaler L = DisplayScaler.getInstance();
            RectF otherScaled = new RectF(
                    L.scaleValue(ul.left, width, getWidth() ),
                    L.scaleValue(ul.top, height, getHeight() ),
                    L.scaleValue(ul.right, width, getWidth() ),
                    L.scaleValue(ul.bottom, height, getHeight() ));
            
            Bitmap b = imageView.getBitmap();
            if (b!=null && !b.isRecycled())
            {
	            Rect inRect = new Rect(0,0,b.getWidth(),b.getHeight());
	            c.drawBitmap( b, inRect, otherScaled, null);
            }
    	}


    	Map<String, String> share = new HashMap<String, String>();
    	share.put("isFilter", "NO");
    	
    	if (paddingLayout==0)
    		share.put("isPadding", "NO");
    	else
    		share.put("isPadding", "YES");
    	
    	if (isRound)
    		share.put("isRound", "YES");
    	else
    		share.put("isRound", "NO");

        if (isIrregular)
            share.put("isIrregular", "YES");
        else
            share.put("isIrregular", "NO");

    	// A square output is reported as "1:1", and any other size as "5:4".
    	if (width==height)
    		share.put("isScale", "1:1");
    	else
    		share.put("isScale", "5:4");
    	if (statsListener!=null)
    		statsListener.trackEvent("share4", share);
    	
    	Map<String, String> template= new HashMap<String, String>();
    	template.put("templateName", collageViewer.getName());
    	if (statsListener!=null)
        	statsListener.trackEvent("template4", template);
    }

	public void drawLayout(ZoomLayoutView layoutView, Canvas c, int width, int height) {
		
        // save() and restore() are paired so this cell's clip and mask do not affect the next
        // cell.
        c.save();
        
        RectF ul = new RectF();
        layoutView.copyPaddedRect( ul);
        
        DisplayScaler L = DisplayScaler.getInstance();
       
        RectF otherScaled = new RectF(
                L.scaleValue(ul.left, width, getWidth() ),
                L.scaleValue(ul.top, height, getHeight() ),
                L.scaleValue(ul.right, width, getWidth() ),
                L.scaleValue(ul.bottom, height, getHeight() ));

        c.clipRect( otherScaled);
        
        if (layoutView.getLayoutDraw() != null)
        {
        	// Let the layout's draw object paint the masked content scaled
        	// onto the canvas.
        	layoutView.getLayoutDraw().drawMaskScaled( c, width, height, getWidth(), getHeight());
        }
        else
        {
        	FastBitmapDrawable drawable 
        		= (FastBitmapDrawable) layoutView.getDrawable();
        	
            if (drawable != null)
            {
                Bitmap b = drawable.getBitmap();
                if (b != null && !b.isRecycled())
                {
                	// Use the image matrix of the layout, moved to the padded
                	// rect and scaled to the canvas size.
					Matrix mat = layoutView.getImageViewMatrix();	            	
					Matrix scaledMatrix = new Matrix();
					scaledMatrix.set(mat);
					
	                // A single factor taken from the widths scales both axes. For example, a 540
	                // px wide view drawn at 1080 gives R = 2.
	                float R = (float) width / getWidth();
	                
                	// The padded rect origin is added in view coordinates and then scaled with the
                	// matrix. For example, ul.left 10 with R 2 lands at 20.
                	scaledMatrix.postTranslate(ul.left, ul.top);
                	scaledMatrix.postScale( R, R);
                	
	                c.drawBitmap(b, scaledMatrix, null);
                }
            }
        }
        // The mask color fills only the clipped cell rect, over the image.
        if (layoutView.isMaskColor())
        	c.drawColor(layoutView.getMaskColor());
        
        c.restore();
	}

	public void startImageDrag(BitmapLayoutView drag) {

        // The view is added on the handler's thread.
      final BitmapLayoutView view = drag;

      // The drag view is added later on the handler's looper, not during the calling event.
      handler.post(new Runnable() {
              @Override
              public void run() {

                  // A new drag is ignored while one is still active.
                  if( view != null && dragImageView == null) {
                
                      dragImageView = view;
                      addView( dragImageView);
                  
                      // Mark the cells while the content is dragged.
                      for( ZoomLayoutView cell : collageViewer.getCells()) {
                    	  
                    	  cell.setDimmed(true);
                          cell.invalidate();
                      }
              }
      }});
	}

	@Override
	public void onLayoutSelected(ZoomLayoutView selectLayout) {

        selectLayout.invalidate();

        if (selectedLayout != null && hintView != null)
        {
            // Tapping a selected area again will hide the selected layout. Otherwise,
            // the selected layout was changed somehow.
            if (selectedLayout.getVisibility() == VISIBLE
                    && selectedLayout.getSelectedImageLayout() == selectLayout)
            {
                hintView.setHintControlState(HintControlView.ControlMode.ALL);
                selectedLayout.setVisibility( View.INVISIBLE);

                hintView.setVisibilityImmediately(INVISIBLE);

                // Notify any listeners interested in edit view visibility changes.
                if (editListener != null)
                	editListener.onEditStateChanged(selectedLayout.getVisibility() == View.VISIBLE);
                
                return;
            }

            RectF ul = new RectF();
            selectLayout.copyPaddedRect( ul);
            selectedLayout.setLocationRect( ul);

            // Remove the previously selected layout editor view.
            ZoomLayoutView oldLayout = selectedLayout.getSelectedImageLayout();
            if (oldLayout != null)
            {
            	// Only the newly selected layout reports to the selection frame.
            	oldLayout.setLayoutListener(null);
            }
            	
            
            selectLayout.setLayoutListener( selectedLayout);

            // Tell the frame for the selected layout what its editor image
            // should be.
            selectedLayout.setSelectedImageLayout( selectLayout);
            
            hintView.setHintControlState(HintControlView.ControlMode.SINGLE);
            hintView.setImageViewLayout(selectLayout);

            selectedLayout.setVisibility( View.VISIBLE);
            hintView.setVisibilityImmediately(VISIBLE);
            
            hintView.invalidate();
            // Notify any listeners interested in edit view visibility changes.
            if (editListener != null)
            	editListener.onEditStateChanged(selectedLayout.getVisibility() == View.VISIBLE);
            
        }
        
	}
	

	public void scaleLayoutWidth(float scale) {

    	DisplayScaler L = DisplayScaler.getInstance();
    	RectF ul = new RectF();
        for (ZoomLayoutView cellView : collageViewer.getCells())
        {
		    cellView.copyLocationRect( ul);
		    
		    L.scaleRect( ul, scale, 1f);

		    RectF ru = new RectF();
		    ru.left = ul.left*scale;
		    cellView.setLocationRect( ul);
		    
		    if( cellView instanceof LinePolygonLayout) {
		    	
		        LinePolygonLayout l = (LinePolygonLayout) cellView;
		        l.scaleX(scale);
		    }
        }
        for (GroupNode groupView : collageViewer.getGroups())
        {
            groupView.copyLocationRect( ul);

            L.scaleRect( ul, scale, 1f);
            groupView.setLocationRect( ul);
        }
        for (CellGroup groupView : collageViewer.getDecorations())
        {
            groupView.copyLocationRect( ul);

            // Decorations keep their width and only their center moves. Cells and groups are
            // scaled as whole rects.
            float cx = L.multiply( ul.left + ul.width()/2, scale);
            float halfWidth = ul.width()/2;
            ul.left = cx - halfWidth;
            ul.right = halfWidth + cx;

            groupView.setLocationRect( ul);
        }
        
        // The view size is captured once and then scaled repeatedly, so the scale factors
        // accumulate.
        if (viewSize == null)
        	viewSize = new PointF(getWidth(),getHeight());
        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        viewSize.x = L.multiply(viewSize.x, scale);
        // Adding 0.5 and then truncating rounds a non-negative size to the nearest int. For
        // example, 899.6 becomes 900.
        params.width = (int) (viewSize.x + 0.5f);
        
        if( hintView != null)
        	hintView.scaleWidth( scale);
    }

	public void scaleLayoutHeight(float scale) {

    	DisplayScaler L = DisplayScaler.getInstance();
    	RectF ul = new RectF();
        for (ZoomLayoutView cellView : collageViewer.getCells())
        {
		    cellView.copyLocationRect( ul);
		    
		    L.scaleRect( ul, 1f, scale);
		    
		    cellView.setLocationRect( ul);
		    
		    if( cellView instanceof LinePolygonLayout) {
		    	
		        LinePolygonLayout l = (LinePolygonLayout) cellView;
		        l.scaleY(scale);
		    }
	        
        }
        
        for (GroupNode groupView : collageViewer.getGroups())
        {
            groupView.copyLocationRect( ul);
            // Groups keep their height and only their center moves. This mirrors how decorations
            // are handled in scaleLayoutWidth.
            float cy = L.multiply( ul.top + ul.height()/2, scale);
            float halfHeight = ul.height()/2;
            ul.top = cy - halfHeight;
            ul.bottom = halfHeight + cy;
            groupView.setLocationRect( ul);
        }
        
        for (CellGroup groupView : collageViewer.getDecorations())
        {
            groupView.copyLocationRect( ul);

            L.scaleRect( ul, 1f, scale);

            groupView.setLocationRect( ul);
        }
        
        if (viewSize == null)
        	viewSize = new PointF(getWidth(),getHeight());
        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        viewSize.y = L.multiply(viewSize.y, scale);
        params.height = (int) (viewSize.y + 0.5f);
        
        if( hintView != null) {
        	hintView.scaleHeight( scale);
        }
    }
    
	public void rotateSelectedImage() {
		if (selectedLayout!=null)
		{
			ZoomLayoutView layoutView = selectedLayout.getSelectedImageLayout();
			if (layoutView!=null)
			{
				Bitmap inBit = layoutView.getmBitmap();
	            if( inBit != null && !inBit.isRecycled()) {
	            	
		            Matrix m = new Matrix();
		            // The rotation is about the bitmap center.
		            m.postRotate( 90f, inBit.getWidth()/2, inBit.getHeight()/2);
		    
		            Bitmap rotated = Bitmap.createBitmap(inBit, 0, 0, inBit.getWidth(), inBit.getHeight(), m, true);
		            // Bitmap.createBitmap can return the source bitmap itself, so the old bitmap
		            // is recycled only when a new one was made. It is detached from the view
		            // first.
		            if( inBit != rotated) {
		            	
		            	if (inBit != null && !inBit.isRecycled())
		            	{
		            		layoutView.setImageBitmap(null);
		            		inBit.recycle();
		            	}
		            }
		            layoutView.setImageBitmap(rotated,layoutView.getDisplayMatrix(),1f,4f);

	            }
			}
		}
	}
	
	public void mirrorSelectedImage() {
		if (selectedLayout!=null)
		{
			ZoomLayoutView layoutView = selectedLayout.getSelectedImageLayout();
			if (layoutView!=null)
			{
				layoutView.flipHorizontal();
			}
		}
	}

	public void flipSelectedImage() {
		if (selectedLayout!=null)
		{
			ZoomLayoutView layoutView = selectedLayout.getSelectedImageLayout();
			if (layoutView!=null)

			{
				layoutView.flipVertical();
			}
		}
	}

	public void zoomOutSelectedImage() {
		if (selectedLayout!=null)
		{
			ZoomLayoutView layoutView = selectedLayout.getSelectedImageLayout();
			if (layoutView!=null)
				layoutView.zoomTo(layoutView.getScale()-0.15f,100);
		}
	}
	
	public void zoomInSelectedImage() {
		if (selectedLayout!=null)
		{
			ZoomLayoutView layoutView = selectedLayout.getSelectedImageLayout();
			if (layoutView!=null)
				layoutView.zoomTo(layoutView.getScale()+0.15f,100);
		}
	}

    /**
     * This is called after every border drag move.
     */
    public interface OnMoveListener
    {
    	void onMove();
    }
	
    public void toggleSelectedRound() {

        if(selectedLayout ==null)
        	return;

		ZoomLayoutView layoutView = selectedLayout.getSelectedImageLayout();
		
		if(layoutView ==null)
			return;

        // Switch the selected layout to the clip renderer, or back from it
        // to the draw object that fits the layout.
		if (!(layoutView.getLayoutDraw() instanceof ClipRenderer))
            layoutView.setLayoutDraw(new ClipRenderer(layoutView));
        else if (layoutView instanceof ClippedPathLayout)
            layoutView.setLayoutDraw(new ClipDrawer(layoutView,((ClippedPathLayout) layoutView).getDrawPath()));
        else if (layoutView instanceof PathLayout)
            layoutView.setLayoutDraw(new ClipDrawer(layoutView,((PathLayout) layoutView).getDrawPath()));
        else if (layoutView instanceof LinePolygonLayout)
            layoutView.setLayoutDraw(new ClipDrawer(layoutView, ((LinePolygonLayout) layoutView).getPath()));
        else if (layoutRound != 0.0f)
        {
        	RoundLayoutDraw draw = new RoundLayoutDraw(layoutView);
        	draw.setRound(layoutRound);
        	draw.setScale(collageViewer.getScale());
        	
        	layoutView.setLayoutDraw(draw);
        }
        else
        	layoutView.setLayoutDraw(null);

        layoutView.invalidate();
	}

	public void setAllpadding(float value) {

        // Connect the global collage padding and the padding between layouts.
		// When the padding changes, all layouts must be notified.
		paddingLayout = DisplayScaler.getInstance().scaleDp(value);
        // The field, the cells and the slots all receive the raw argument. getPaddingLayout and
        // the "isPadding" flag read this value.
        paddingLayout = value;
    	for (ZoomLayoutView layoutView : collageViewer.getCells())
    		layoutView.setPaddingLayout(value);

        // Slots may be null for collages that have none.
        if (collageViewer.getSlots()!=null)
            for (SplitLine polyline : collageViewer.getSlots())
                polyline.setOffset(value);
	}

	public void setLayoutRound(float value) {
		layoutRound = value;
        // A radius of 0 removes only RoundLayoutDraw draws. Clip draws stay.
        if (layoutRound==0)
        {
        	for (ZoomLayoutView layoutView : collageViewer.getCells())
        	{
        		if (layoutView.getLayoutDraw() instanceof RoundLayoutDraw)
        		{
        			layoutView.setLayoutDraw(null);
        			layoutView.invalidate();
        		}
        	}
        }
        else
        {
        	// A round draw is installed only on cells without a draw, so clip draws stay in place.
        	// The radius is then applied to every round draw.
        	for (ZoomLayoutView layoutView : collageViewer.getCells())
        	    	if (layoutView.getLayoutDraw()==null)
        	    	{
        	    		RoundLayoutDraw L = new RoundLayoutDraw(layoutView);
        	    		L.setScale(collageViewer.getScale());
        	    		layoutView.setLayoutDraw(L);
        	    	}        	
        	
            for (ZoomLayoutView layoutView : collageViewer.getCells())
            {
            	MaskRenderer drawer = layoutView.getLayoutDraw();
            	if (drawer instanceof RoundLayoutDraw)
            	{
            		((RoundLayoutDraw)drawer).setRound(layoutRound);
            		layoutView.invalidate();
            	}
            }
        	
        }
        
        // Path-based cells receive the radius in both cases, including 0.
        for (ZoomLayoutView layoutView : collageViewer.getCells())
        {
        	if (layoutView instanceof LinePolygonLayout)
        		((LinePolygonLayout) layoutView).setLayoutRound( value);  

            if (layoutView instanceof ClippedPathLayout)
                ((ClippedPathLayout) layoutView).setLayoutRound( value);

            if (layoutView instanceof PathLayout)
                ((PathLayout) layoutView).setLayoutRound( value);

        }

        if( collageViewer.getAreas() != null)
        	refreshLayouts();

	}

	public float getPaddingLayout() {
		return paddingLayout;
	}
	
	public SelectionFrameView getSelectedLayout() {
		return selectedLayout;
	}
	
    /**
     * This receives true when a layout becomes selected and false when a tap deselects it.
     */
    public interface OnEditStateListener
    {
    	void onEditStateChanged( boolean visible);
    }
	
	private OnEditStateListener editListener;
	public void setSelectedEditListener( OnEditStateListener listener)
	{
		editListener = listener;
	}

    public void setSeletLayoutColor( int c)
    {
    	// This has an effect only while a layout is selected and its frame is visible.
    	if (selectedLayout==null || selectedLayout.getVisibility()!=View.VISIBLE)
    		return;
    	ZoomLayoutView layout = selectedLayout.getSelectedImageLayout();
    	if (layout==null)
    		return;

    	// -1 means no mask. Because Color.WHITE is also -1, opaque white clears the mask instead
    	// of setting it.
    	if (c==-1)
    		layout.setIsMaskColor(false);
    	else
    	{
    		layout.setIsMaskColor(true);
    		layout.setMaskColor(c);
    	}
    	layout.invalidate();
    }

	public void hideSelectedLayout() {
		if (selectedLayout == null)
			return;
		
		// Only the frame is hidden here. The hint state and the edit listener are not updated.
		selectedLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the frame and the hint. The cell stays selected, so getSelectedLayout still names it.
	 */
	public void resetSelection() {
		if (selectedLayout == null || hintView == null)
			return;
		selectedLayout.setVisibility(View.INVISIBLE);
		hintView.setHintControlState(HintControlView.ControlMode.ALL);
		hintView.setVisibilityImmediately(INVISIBLE);
	}

	/**
	 * Hides the frame and the hint and detaches the frame from the selected cell, which stays the
	 * target of a photo picked for it.
	 */
	public void clearSelection() {
		resetSelection();
		if (selectedLayout == null || selectedLayout.getSelectedImageLayout() == null)
			return;
		selectedLayout.getSelectedImageLayout().setLayoutListener(null);
	}

	/**
	 * Scales the collage about its centre, e.g. 0.98 leaves 1 % of its width free on each side.
	 */
	public void setWidthScale(float scale) {
		setScaleX(scale);
	}

	public void setHeightScale(float scale) {
		setScaleY(scale);
	}

	public float getLayoutRoundScale() {
		return layoutRound;
	}

	public void setSelectedLayoutCan(RelativeLayout rl) {
		layoutContainer = rl;
	}

	private OnMoveListener moveListener;
	
	public void setOnMoveListener( OnMoveListener l)
	{
		moveListener = l;
	}
	
}
