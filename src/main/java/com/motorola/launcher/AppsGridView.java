/*
 * Shows application icons in a grid inside an AppsScrollView, launches an app on click and starts
 * a drag on long click. During a rearranging drag, acceptAppsDrop and onAppsDrop map the pointer
 * to an insertion order. They use the column and row centres and borders that findSectionLine
 * rebuilds after every layout. estimateDropLocation turns that order into a vertical hint line,
 * which onDraw paints. When the adapter reports a move animation, onLayout records old child
 * positions, lays out, slides each moved child from its old to its new spot, and dispatchDraw
 * overlays a bitmap of the target icon. setLauncher, the dragger setters and setAppsScroll must be
 * called before clicks, layout or key events, because those paths dereference the fields they set.
 */
package com.motorola.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class AppsGridView extends GridView
        implements  AdapterView.OnItemClickListener, 
                    AdapterView.OnItemLongClickListener,
                    DragSource, AppsDragSource, AppsDropTarget {
    
    /**
     * Length in milliseconds of each child's slide, applied by getGridTransitionAnimation.
     */
    private static final int GRID_TRANSITION_ANIMATION_DURATION = 500;

    private static final String LOG_TAG = "AppsGridView";
    
    private Launcher mLauncher;
    private DragController mDragger;
    private AppsDragController mAppsDragger;
    
    private AppsScrollView mAppsScroll;

    /**
     * Horizontal centre of each first-row child and vertical centre of each row's first child,
     * rebuilt by findSectionLine; null when there are no children.
     */
    private int mXCenter[], mYCenter[];
    /**
     * mXBorder holds the right edge of each first-row child; mYBorder holds midpoints between
     * adjacent row centres, one fewer than the rows, and is null with a single row.
     */
    private int mXBorder[], mYBorder[];
    
    /**
     * Spacing and column count are read from XML in the three-argument constructor; mChildHeight
     * is the one-row height derived in onMeasure.
     */
    int mVerticalSpacing=0;
    int mNumColumns=1;
    int mChildHeight=0;
    
    /**
     * Insertion position from 0 to the child count for the last pointer position, or -1 outside a
     * drag; returned by getAppsDropTargetPosition.
     */
    private int mTargetOrder = -1;
    /**
     * Snapshot compared by estimateDropLocation so it skips repainting when nothing changed; reset
     * to -1 by onAppsDragExit.
     */
    int mLastTargetOrder = -1;
    
    /**
     * Index of the child whose edge carries the hint line; equals the target order or one less.
     */
    private int mHintOrder = -1;
    int mLastHintOrder = -1;
    
    int mLastCount = -1;
    private Rect mRect = new Rect();
    /**
     * Zero-width vertical segment painted as the drop hint; zero height means nothing is drawn.
     * The previous segment is kept so both old and new areas get repainted.
     */
    private Rect mHintLine = new Rect();
    private Rect mLastHintLine = new Rect();
    private Rect mUpdateHintRect = new Rect();
    /**
     * Last drag coordinate; (0,0) means none.
     */
    private Point mCenterPoint = new Point();
    private Paint mPaint = new Paint();
    
    /**
     * Reused by every animated onLayout pass to pair old child positions with new ones.
     */
    private ArrayList<GridTransitionAnimation> mGridAnimationList =
             new ArrayList<GridTransitionAnimation>();
    
    int mLocation[] = new int[2];
    
    /**
     * Set by onMeasure when it reserves an extra row; onLayout then posts mLayoutRunnable after
     * 700 ms, which clears the flag and lays out again.
     */
    private boolean mRequestLayout = false;
    
    private LayoutRunnable mLayoutRunnable = new LayoutRunnable();
    
    /**
     * Snapshot of the target icon drawn over the children by dispatchDraw at
     * mTargetLeft/mTargetTop; recycled by the first child animation to end or by
     * clearGridAnimation.
     */
    private Bitmap mTargetBmp = null;
    private float mTargetLeft = 0;
    private float mTargetTop = 0;
    
    /**
     * On each child animation end it recycles the overlay bitmap, so the overlay disappears as
     * soon as the first slide finishes, since dispatchDraw checks isRecycled.
     */
    private class GridTransitionAnimationListener implements Animation.AnimationListener {
        private static final String LOG_TAG = "GridTransitionAnimationListener" +
                                              ":"+"AppsGridView";
        View mChild;
        GridTransitionAnimationListener(View child) {
        }
        public void onAnimationStart(Animation animation) {
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationEnd(Animation animation) {
            if (mTargetBmp != null) {
                mTargetBmp.recycle();
            }
        }
    }

    /**
     * One moved child: its index before layout, its top-left before layout, and the top-left of
     * the child that occupies the neighbouring index after layout.
     */
    class GridTransitionAnimation{
        Point from = new Point();
        Point to = new Point();
        int arrayIndex;
        
        GridTransitionAnimation(int index,int fromX, int fromY, int toX, int toY, boolean flag) {
            arrayIndex = index;
            from.x = fromX;
            from.y = fromY;
            to.x = toX;
            to.y = toY;
        }
        
        // Only set the from view of the animation.
        GridTransitionAnimation(int index,int fromX, int fromY, boolean flag) {
            // The destination starts equal to the origin until onLayout calls setToXY after the
            // new layout is known.
            this (index, fromX, fromY, fromX, fromY, flag);
        }
        
        void setToXY(int toX, int toY) {
            to.x = toX;
            to.y = toY;
        }
        
        public String toString() {
            return    "from: " + from.toString()
                    + "to: " + to.toString();
        }
    }
    
    class LayoutRunnable implements Runnable {
    	
    	private static final String LOG_TAG = "LayoutRunnable";
    	
    	public void run() {
    		// The flag is cleared before requesting layout so the next onMeasure drops the extra
    		// row unless the adapter again reports backward movement.
    		mRequestLayout = false;
    		requestLayout();
    	}
    }
    
    //===========================
    // CONSTRUCT METHOD
    //===========================
    
    public AppsGridView(Context context) {
        super( context );
    }
    
    public AppsGridView(Context context, AttributeSet attrs) {
        // Equivalent to calling AppsGridView( context, attrs, android.R.attr.gridViewStyle )
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public AppsGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Local copies of GridView's own spacing and column-count attributes are kept for height
        // and hit calculations, defaulting to 0 and 1; the one-argument constructor leaves the
        // field defaults.
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.android.internal.R.styleable.GridView, defStyle, 0);
        mVerticalSpacing = a.getDimensionPixelOffset(
                com.android.internal.R.styleable.GridView_verticalSpacing, 0);
        mNumColumns = a.getInt(
                com.android.internal.R.styleable.GridView_numColumns, 1);
        a.recycle();
    }
    
    //===========================
    // ACTIVITY INTERACTION
    //===========================
    
    @Override
    protected void onFinishInflate() {
        // The view handles its own item clicks and long clicks.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }
    
    /**
     * Runs GridView's layout, rebuilds the hit-test lines from the new child positions and
     * repaints the scroll view, so mAppsScroll must already be set.
     */
    void onBasicLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        findSectionLine();
        mAppsScroll.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any adapter other than an ApplicationsAdapter makes this cast throw.
        ApplicationsAdapter appAdapter = (ApplicationsAdapter)getAdapter();
        if (null == appAdapter) {
            onBasicLayout(changed, l, t, r, b);
        } else {
            int animationType = appAdapter.getAnimationType();
            int animationIndex = appAdapter.getAnimationIndex();
            // animation type 0: no animation, 1: items move forward, otherwise backward
            if (0 == animationType) {
                onBasicLayout(changed, l, t, r, b);
            }else { 
                boolean needAnimation = false;
                // Clearing the type first keeps later layouts of the same data from animating
                // again.
                appAdapter.clearAnimationType();
                ArrayList<GridTransitionAnimation> gridAnimationList = mGridAnimationList;
                gridAnimationList.clear();
                // Forward movement (type 1) records from animationIndex, backward from the next
                // index. After layout child i+1 (forward) or i-1 (backward) slides from child i's
                // old spot, for example after an insertion at 3 the child now at 4 starts where
                // child 3 was.
                int indexStart = 1 == animationType ?
                        animationIndex : animationIndex + 1;
                int indexEnd = getChildCount();
                int i = indexStart;
                for (; i < indexEnd; i++) {
                    View child = getChildAt(i);
                    // Hidden children and those far outside the scroll view's visible band are not
                    // recorded.
                    if ( (child.getVisibility() == View.GONE) || !isNeedAnimation(i, child, animationType) ) {
                        continue;
                    }
                    GridTransitionAnimation gridAnimation = 
                        new GridTransitionAnimation(i, child.getLeft(), child.getTop(),false);
                    gridAnimationList.add(gridAnimation);
                }
                // Layout runs between the two loops so the first reads pre-layout positions and
                // the second reads post-layout ones.
                onBasicLayout(changed, l, t, r, b);
                int animationCount = gridAnimationList.size();
                for (i = 0; i < animationCount; i++) {
                    GridTransitionAnimation gridAnimation = gridAnimationList.get(i);
                    int arrayIndex = gridAnimation.arrayIndex;
                    if (1 == animationType) {
                        arrayIndex ++;
                    }else {
                        arrayIndex --;
                    }
                    View child = getChildAt(arrayIndex);
                    // getChildAt returns null when the neighbouring index is past the last child,
                    // and that record is skipped.
                    if (null != child) {
                        gridAnimation.setToXY(child.getLeft(), child.getTop());
                        Animation transitionAnimation = getGridTransitionAnimation(gridAnimation);
                        transitionAnimation.setAnimationListener(
                                           new GridTransitionAnimationListener(child));
                        child.startAnimation(transitionAnimation);
                        needAnimation = true;
                    }
                }
                // The extra row reserved by onMeasure is removed by a second layout 700 ms later,
                // after the 500 ms slides.
                if( mRequestLayout ) {
                    postDelayed(mLayoutRunnable,700);
                }
                // Only forward animations capture the child at animationIndex, drawn on top at its
                // new position while the others slide.
                if ( needAnimation && (1 == animationType)) {
                    View v = getChildAt(animationIndex);
                    mTargetBmp = makeTargetBitmap(v);
                    mTargetLeft = v.getLeft();
                    mTargetTop = v.getTop();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only unspecified height, as a scroll container gives, is replaced with the full height
        // of all rows.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        if (mode == MeasureSpec.UNSPECIFIED) {
        	
        	ApplicationsAdapter adapter = (ApplicationsAdapter) getAdapter();

            if (adapter != null) {
            	
            	int count = adapter.getCount();
	            int heightWithoutEdge = 0;
	            heightWithoutEdge += getListPaddingTop();
	            heightWithoutEdge += getListPaddingBottom();
	            // The height super.onMeasure reports minus list padding and two fading edges is
	            // taken as one row's height.
	            mChildHeight = getMeasuredHeight() - (getVerticalFadingEdgeLength() * 2 + heightWithoutEdge);
	            int childrenHeight = mChildHeight;
	            int numColumns = mNumColumns;
	            int verticalSpacing = mVerticalSpacing;
	            // Adds one row height per group of numColumns items plus spacing between rows; 10
	            // items, 4 columns, rows of 100 and spacing 8 give 3*100+2*8 = 316 plus padding.
	            for (int index=0; index<count; index+=numColumns) {
	            	
	            	heightWithoutEdge += childrenHeight;
	            	if ( index + numColumns < count ) {
	            		heightWithoutEdge += verticalSpacing;
	            	}
	            }
	            int animationType = adapter.getAnimationType();
	            int animationIndex = adapter.getAnimationIndex();
	            // leave room for one more row while items move backward into a new row
	            if ( (animationType == 2 || mRequestLayout) && 
	                    (count % numColumns == 0) && (animationIndex != count) ) {
	                // With 8 items in 4 columns, backward movement spills into a third row, so
	                // 100+8 more is added; setting mRequestLayout keeps this extra row on later
	                // passes until LayoutRunnable clears it.
	                heightWithoutEdge = heightWithoutEdge + childrenHeight + verticalSpacing;
	                mRequestLayout = true;
	            }
	            heightSize = heightWithoutEdge;
	            setMeasuredDimension(getMeasuredWidth(), heightSize);
            }
        }
    }
    
    //===========================
    // VIEW TOUCH
    //===========================

    /**
     * Launches the clicked application in normal mode.
     */
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Only app mode 0 launches; in other modes a click does nothing.
        ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
        if ( mLauncher.getAppMode() == 0 ) {
            mLauncher.startActivitySafely(app.intent);
        }
    }
    
    /**
     * When my view is clicked on, handle it.
     */
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
    	boolean result;
        // Long clicks outside touch mode, for example from keys, return false and are not
        // consumed.
        if ( !v.isInTouchMode() ) {
            result = false;
        } else {
            ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
            if ( mLauncher.getAppMode()==0 ) {
                // Mode 0 drags a copy through DragController and closes the apps panel; other
                // modes start a rearranging drag with the item's position and repaint.
                mDragger.startDrag( v, this, app, DragController.DRAG_ACTION_COPY, false );
                mLauncher.closeAllApplications();
            } 
            else {
                mAppsDragger.startAppsDrag(v, position, this, app);
                invalidate();
            }
            result = true;
        }
        return result;
    }
    
    public void onDropCompleted( View target, boolean success ) {
    }

    public void onAppsDropCompleted(View target, boolean success) {
    }
    
    public void estimateDropLocation(AppsDragSource source, Object dragInfo) {
         // Returns early unless target order, hint order or child count changed since the last
         // call, so repeated drag-over events at the same order repaint nothing.
         int hintOrder = mHintOrder;
         int targetOrder = mTargetOrder;
         int count=getChildCount();
         if ( !(targetOrder != mLastTargetOrder
            || hintOrder != mLastHintOrder
            || count != mLastCount) ) {
             return;
         }
         mLastTargetOrder = targetOrder;
         mLastHintOrder = hintOrder;
         mLastCount = count;

         Rect hintLine = mHintLine;
         Rect lastRect = mLastHintLine;
         Rect updateRect = mUpdateHintRect;
         lastRect.set( hintLine );
         // A hint order of -1 yields no child and no line, although the snapshot above is already
         // updated.
         View v = getChildAt(hintOrder);
         if (null == v) return;
         int left = v.getLeft();
         int right = v.getRight();
         int top = v.getTop();
         int bottom = v.getBottom();

         // When hint equals target the line sits on the child's left edge, otherwise on the
         // previous child's right edge, inset 10 px top and bottom. With 4 columns, hint 4 is in
         // column 0 and moves 5 px right; hint 7 is last-column and moves 5 px left, keeping the
         // line inside the grid.
         if ( hintOrder == targetOrder ) {//if target is left nearby, hint is left, else right
             hintLine.set(left,top+10,left,bottom-10);
             if ( (hintOrder % mNumColumns == 0) ) {
                 hintLine.offset(5,0);
             }
         } else{
            hintLine.set(right,top+10,right,bottom-10);
            if ((hintOrder % mNumColumns == mNumColumns-1)) {
               hintLine.offset(-5,0);
            }
         }
         // The old and new segments padded by 5 px are repainted together, which also covers the 5
         // px end caps drawn by drawHintLine.
         updateRect.set( lastRect.left-5, lastRect.top-5, lastRect.right+5, lastRect.bottom+5 );
         updateRect.union(hintLine.left-5, hintLine.top-5, hintLine.right+5, hintLine.bottom+5);
         invalidate(updateRect);
    }

    public boolean acceptAppsDrop(AppsDragSource source, int x, int y, Object dragInfo) {
        // The point is compared with this view's hit rectangle, and the orders are recomputed only
        // when it falls inside and drag info is present.
        mCenterPoint.set( x, y );        
        if (dragInfo != null) {
            Rect frame = mRect;
            getHitRect(frame);
            if (frame.contains(x, y)) {
               findOrderByPixelXY(x,y);
               return true;
            }
        }
        return false;
    }
    
    public void onAppsDragEnter(AppsDragSource source, int x, int y, Object dragInfo) {
    }
    
    /**
     * Repaints around both segments, empties the hint so drawHintLine draws nothing, and resets
     * all orders to -1 so the next estimate recomputes and the drop position reads as -1.
     */
    public void onAppsDragExit(AppsDragSource source, int x, int y, Object dragInfo) {
        Rect hintLine = mHintLine;
        Rect lastRect = mLastHintLine;
        Rect updateRect = mUpdateHintRect;
        updateRect.set( lastRect.left-5, lastRect.top-5, lastRect.right+5, lastRect.bottom+5 );
        updateRect.union(hintLine.left-5, hintLine.top-5, hintLine.right+5, hintLine.bottom+5);
        invalidate(updateRect);
        hintLine.setEmpty();
        mCenterPoint.set(0,0);
        
        mTargetOrder = -1;
        mLastTargetOrder = -1;
        mHintOrder = -1;
        mLastHintOrder = -1;
        mLastCount = -1;
    }
    
    public void onAppsDragOver(AppsDragSource source, int x, int y, Object dragInfo) {
    }

    /**
     * Recomputes the order at the drop point; the caller reads it through
     * getAppsDropTargetPosition.
     */
    public void onAppsDrop(AppsDragSource source, int x, int y, Object dragInfo) {
        if ( dragInfo !=  null ) {
            findOrderByPixelXY(x,y);
        }
    }

    public int getAppsDropTargetPosition() {
        return mTargetOrder;
    }
    
    //===========================
    // PIXEL CALCULATION
    //===========================
    
    void findSectionLine () {
         // Columns are capped at the child count and rows are rounded up: 10 children in 4 columns
         // give 4 columns, (9/4)+1 = 3 rows and 2 row borders.
         int count=getChildCount();
         int columns = count < mNumColumns ? count : mNumColumns;
         int rows = count == 0 ? 0 : ((count - 1)/columns + 1);
         
         int xCenter[] = columns > 0 ? new int[columns] : null;
         int yCenter[] = rows > 0 ? new int[rows] : null;
         int xBorder[] = columns > 0 ? new int[columns] : null;
         int yBorder[] = rows - 1 > 0 ? new int[rows-1] : null;
   
         if (null != xCenter) {
           for (int i=0; i<columns; i++) {
               xCenter[i] = -1;
           }
           // Column centres and right borders come from the first row's children.
           for (int i=0; (i<count)&&(i<columns); i++) {
             View v = getChildAt(i);
             xCenter[i] = (v.getLeft() + v.getRight())/2;
           }
           
           if (null != xBorder) {
               for (int i=0; i<columns; i++) {
                 View v = getChildAt(i);
                 xBorder[i] = v.getRight();
               }
           }
            
         }
         if (null != yCenter) {
             for (int i=0; i<rows; i++) {
                 yCenter[i] = -1;
             }
             // Row centres come from the first child of each row, stepping by the column count.
             for (int i=0, r=0; (i<count)&&(r<rows); i+=columns, r++) {
                 View v = getChildAt(i);
                 yCenter[r] = (v.getTop() + v.getBottom())/2;
             }
          
             if (null != yBorder) {
                 for (int i=0; i<rows-1; i++) {
                     // Each row border is the midpoint of two adjacent centres: 50 and 158 give
                     // 104.
                     yBorder[i] = (yCenter[i] + yCenter[i+1])/2;
                 }
             }
         }
         // All four arrays are replaced together so the hit test never mixes old and new layouts.
         mXCenter = xCenter;
         mYCenter = yCenter;
         mXBorder = xBorder;
         mYBorder = yBorder;
    }
    /**
     * The column is the count of column centres at or left of x, from 0 to columns, and the row is
     * the count of row borders at or above y; order = row * columns + column. With 4 columns, x
     * between centres 1 and 2 in row 1 gives order 6, meaning before child 6.
     */
    private void findOrderByPixelXY ( int x, int y ) {
        int count=getChildCount();
        int columns = count < mNumColumns ? count : mNumColumns;

        int xCenter[] = mXCenter;
        int xBorder[] = mXBorder;
        int yBorder[] = mYBorder;     
        int i=0, j=0;
        
        if ( xCenter != null ) {
            //the column is the number of column centers that lie at or left of x
            for (i=0; i<xCenter.length; i++) {
              if ( xCenter[i] == -1 ) {
                break;
              }else if (x >= xCenter[i] ) {
                continue;
              }
              break;
            }
        }
        if (xBorder != null) {
            for (j=0; j<xBorder.length; j++) {
            	if ( xBorder[j] == -1 ) {
                  break;
                }else if (x >= xBorder[j] ) {
                  continue;
                }
                break;
            }
        }
        int row = 0;
        if ( null != yBorder ) {
            for (row=0; row<yBorder.length; row++) {
            	if ( yBorder[row] == -1 ) {
                  break;
                }else if (y >= yBorder[row] ) {
                  continue;
                }
                break;
            }
        }
        
        int targetOrder = row * columns + i;
        // Past the last centre in the last row of 10 children, row 2 and column 4 give 12, clamped
        // to 10 with hint 9.
        if ( targetOrder > count ) {
            targetOrder = count;
        }
        int hintOrder = targetOrder ;
        if ( (hintOrder >= count) || (i == mNumColumns) ) {//past the last item or the last column center: hint at the previous item
            hintOrder--;
        }
        mTargetOrder = targetOrder;
        mHintOrder = hintOrder;
    }
    
    //===========================
    // SCREEN DRAWING 
    //===========================
   
    private void drawSectionLine ( Canvas canvas ) {
        // Paints column and row centres in blue and borders in red across the view, using the
        // arrays findSectionLine built.
        Paint p = mPaint;
        p.reset();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xff0000ff);
        p.setStrokeWidth(1);
        
        int xCenter[] = mXCenter;
        int yCenter[] = mYCenter;
        int xBorder[] = mXBorder;
        int yBorder[] = mYBorder; 
        int width = getWidth();
        int height = getHeight();
        
        if ( xCenter != null ) {
            for (int i=0; i<xCenter.length; ++i) {
                canvas.drawLine(xCenter[i], 0, xCenter[i], height, p);
            }
        }
        
        if ( yCenter != null ) {
            for (int i=0; i<yCenter.length; ++i) {
                canvas.drawLine(0, yCenter[i], width, yCenter[i], p);
            }
        }
        
        p.setColor(0xffff0000);
        if ( xBorder != null ) {
            for (int i=0; i<xBorder.length; ++i) {
                canvas.drawLine(xBorder[i], 0, xBorder[i], height, p);
            }
        }
        
        if ( yBorder != null ) {
            for (int i=0; i<yBorder.length; ++i) {
                canvas.drawLine(0, yBorder[i], width, yBorder[i], p);
            }
        }
    }
    
    private void drawCenterPoint ( Canvas canvas ) {
        Paint p = mPaint;
        Point center = mCenterPoint;
        // A point at exactly (0,0), the value onAppsDragExit resets to, is treated as no point.
        if ( (center.x != 0) || (center.y != 0) ) {
            p.reset();
            p.setStyle(Paint.Style.STROKE);
            p.setColor(0xff00ff00);
            p.setStrokeWidth(10);
            canvas.drawPoint(center.x, center.y, p);
        }
        
    }
    
    private void drawHintLine ( Canvas canvas ) {
        Rect hintLine = mHintLine;
        // Half-length of the horizontal caps drawn at both ends of the hint line.
        int w=5; 
        if ( hintLine.height() != 0 ) {
            Paint p = mPaint;
            p.reset();
            p.setStyle(Paint.Style.STROKE);
            p.setColor(HINT_COLOR);
            p.setStrokeWidth(HINT_WIDTH);
            float left = hintLine.left;
            float top = hintLine.top;
            float right = hintLine.right;
            float bottom = hintLine.bottom;
            canvas.drawLine(left, top, right, bottom, p);
            // Caps 10 px wide mark the top and bottom of the hint segment.
            canvas.drawLine(left-w, top, left+w, top, p);
            canvas.drawLine(right-w, bottom, right+w, bottom, p);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHintLine(canvas);
    }
    
    /*
     * The children are moved by the onLayout transition animation, so the bitmap of the
     * target icon is drawn over them here.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (null != mTargetBmp && !mTargetBmp.isRecycled()) {
            canvas.drawBitmap(mTargetBmp, mTargetLeft, mTargetTop, null);
        }
    }
    
    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }
    
    public void setDragger( DragController dragger ) {
        mDragger = dragger;
    }   
    
    public void setAppsDragger( AppsDragController dragger ) {
        mAppsDragger = dragger;
    }
    
    public void setAppsScroll( AppsScrollView appsScroll ) {
        mAppsScroll = appsScroll;
    }

    Bitmap makeTargetBitmap(View v) {
        int width;
        int height;
        Bitmap bmp;
        // The local flag holds willNotCacheDrawing, restored afterwards along with the background
        // colour.
        boolean vCacheEnable = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A cache built with another background colour is destroyed so it is rebuilt on a
        // transparent background.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap tempBmp = v.getDrawingCache();
        width = tempBmp.getWidth();
        height = tempBmp.getHeight();
        // The cache is copied into a separate bitmap because it is destroyed right after.
        bmp = Bitmap.createBitmap(tempBmp, 0, 0, width, height);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(vCacheEnable);
        v.setDrawingCacheBackgroundColor(color);
        return bmp;

    }

    /**
     * Gives v's top-left relative to the visible window of the enclosing AppsScrollView:
     * ancestors' left/top minus their scroll are summed, and at the AppsScrollView only its scroll
     * is subtracted. A child at top 300 in a scroll view scrolled by 250 gives 50.
     */
    public void getLocationInScrollScreen (View v, int location[]) {
        if ((location == null) || (location.length < 2)) {
            throw new IllegalArgumentException("location must be an array of two integers");
        }
        location[0] = v.getLeft();
        location[1] = v.getTop();

        ViewParent viewParent = v.getParent();
        while (viewParent instanceof View) {
            final View view = (View)viewParent;
            int viewLeft = view.getLeft();
            int viewTop = view.getTop();
            int viewScrollX = view.getScrollX();
            int viewScrollY = view.getScrollY();
            if (viewParent instanceof AppsScrollView) {
                location[0] -= viewScrollX;
                location[1] -= viewScrollY;
                break;
            }else {
                location[0] += (viewLeft-viewScrollX);
                location[1] += (viewTop-viewScrollY);
            }
            if (viewParent instanceof AppsScrollView) {
                break;
            }
            viewParent = view.getParent();
        }
    }

    /**
     * Animates children whose top lies within one row above the scroll view's height, from
     * -childHeight to its height. Forward also takes last-column children one row higher, since
     * they wrap into the next row; backward takes first-column children one row lower. With rows
     * of 100, spacing 8 and height 800, forward adds tops in (-208,-100].
     */
    private boolean isNeedAnimation(int index, View child, int animationType) {
        int location[] = mLocation;
        getLocationInScrollScreen(child, location);
        int scrollBottom = mAppsScroll.getHeight();//just take ScrollView height for animation area
        int childHeight = mChildHeight;
        int verticalSpacing = mVerticalSpacing;
        int numCol = mNumColumns;
        int animationTopArea1 = 0 - childHeight;
        int animationTopArea2 = 0 - childHeight * 2 - verticalSpacing;
        int animationBottomArea1 = scrollBottom ;
        int animationBottomArea2 = scrollBottom + childHeight + verticalSpacing ;
        boolean result = false;
        if (1 == animationType) {
            if ( (location[1] > animationTopArea1) && (location[1] < animationBottomArea1) ) {
                result = true;
            }else if ( (location[1] > animationTopArea2) && (location[1] <= animationTopArea1) && ((index % numCol) == numCol - 1) ) {
               result = true;
            }
        }else if (2 == animationType) {
            if ( (location[1] > animationTopArea1) && (location[1] < animationBottomArea1) ) {
                result = true;
            }else if ( (location[1] >= animationBottomArea1) && (location[1] < animationBottomArea2) && ((index % numCol) == 0) ) {
                result = true;
            }
        }
        return result;
    }

    public void clearGridAnimation() {
        // Cancels every child's slide and recycles the overlay bitmap, so dispatchDraw stops
        // drawing it.
        int count = getChildCount();
        for (int i = 0; i < count; i ++ ) {
            View child = getChildAt(i);
            if (null != child) {
                child.clearAnimation();
            }
        }
        if (null != mTargetBmp) {
            mTargetBmp.recycle();
        }
    }

    Animation getGridTransitionAnimation(GridTransitionAnimation gridAnimation) {
        AnimationSet animationSet=new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateInterpolator());

        // The child already sits at its new position, so the start offset is old minus new and the
        // end is 0; moving from x 10 to x 130 starts at -120 and slides right.
        TranslateAnimation translateAnimation = new TranslateAnimation(
        		  Animation.ABSOLUTE, gridAnimation.from.x - gridAnimation.to.x,
        		  Animation.RELATIVE_TO_SELF, 0,
        		  Animation.ABSOLUTE, gridAnimation.from.y - gridAnimation.to.y,
        		  Animation.RELATIVE_TO_SELF, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(GRID_TRANSITION_ANIMATION_DURATION);
        return animationSet;
    }
    
    /**
     * Handle key events in ApplicationsGrid .
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // GridView moves the selection first; the scroll view is then scrolled so the newly
        // selected child plus a fading edge stays visible.
        boolean ret = super.dispatchKeyEvent(event);
        
        int action = event.getAction();
        int code = event.getKeyCode();
        
        /*
         * Scroll apps panel when item is being focused
         */
        
        if(action == KeyEvent.ACTION_DOWN) {
            
            View focus = getChildAt(getSelectedItemPosition());
            if(focus != null) {
                
                AppsScrollView appsPanel = mAppsScroll;
                Rect visibleArea = new Rect();
                // The child's top and bottom are compared with the window from scrollY to scrollY
                // plus the scroll view's height.
                int scroll = appsPanel.getScrollY();
                visibleArea.top = scroll;
                visibleArea.bottom = scroll + appsPanel.getHeight();
                
                int fading = appsPanel.getVerticalFadingEdgeLength();
                
                int top = focus.getTop();
                int bottom = focus.getBottom();
                
                switch(code) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if(bottom + fading > visibleArea.bottom) {
                            // Bottom 900, window bottom 800 and fading 20 scroll down by 120, and
                            // the event is reported handled.
                            appsPanel . scrollBy(0, bottom - visibleArea.bottom + fading);
                            ret = true;
                        }

                    break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if(top - fading < visibleArea.top) {
                            // A negative amount scrolls up, for example top 90, window top 100 and
                            // fading 20 give -30.
                            appsPanel . scrollBy(0, top - visibleArea.top - fading);
                        }
                    break;
                    default:
                        break;
                }
            }
        }
        
        return ret;
    }
    
}
