/*
 * Shows a resize frame with edge knobs over a 4 by 4 cell grid and turns touch drags into a new
 * cell position and span for the item passed to startResize. ACTION_DOWN picks the dragged edge or
 * corner with findResizePoint. Each ACTION_MOVE moves and clamps that edge of mOrangeRect in
 * checkXYBoundary, snaps it to the nearest grid line into mEstRect in calDropPointForMotoShortcut,
 * and then onResize turns mEstRect into cellX, cellY, spanX and spanY and offers them to the
 * ResizeListener. ACTION_UP runs endResize, which either reports the result to the listener or,
 * when the widget has a nonzero resize exception, hands it to the launcher and starts an activity.
 * setWorkspace, setLauncher and setResizeListener must be called before startResize, because
 * startResize, the touch path and endResize all use them. For item type 4 the list of allowed
 * spans read in startResize limits how far each edge may travel and which snapped sizes are kept.
 */
package com.motorola.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * This class deal with all the events on resize.
 * <p>
 * Drawing events for rectangular box, scaling events and so on.
 * </p>
 */
public class ResizeLayer extends ViewGroup implements ResizeController {

    // log tag
    private String TAG = "ResizeLayer";

    // states
    private boolean mResizing = false;

    // Resizing point.
    private int mResizePoint;

    // Constants for resizing points
    private static final int RESIZE_POINT_NULL = -1;
    /**
     * Each edge owns its own hex digit, and a corner is the OR of its two edges, e.g. TOP_LEFT
     * 0xFF00 = TOP 0xF00 | LEFT 0xF000. checkXYBoundary tests these bits with &, so a corner moves
     * two edges. RESIZE_POINT_NULL is -1 with every bit set, so it must be ruled out before any
     * mask test.
     */
    private static final int RESIZE_FROM_TOP = 0xF00;
    private static final int RESIZE_FROM_BOTTOM = 0xF;
    private static final int RESIZE_FROM_LEFT = 0xF000;
    private static final int RESIZE_FROM_RIGHT = 0xF0;
    private static final int RESIZE_FROM_BOTTOM_LEFT = 0xF00F;
    private static final int RESIZE_FROM_TOP_LEFT = 0xFF00;
    private static final int RESIZE_FROM_TOP_RIGHT = 0xFF0;
    private static final int RESIZE_FROM_BOTTOM_RIGHT = 0xFF;

    // Resize exception for moto widget
    private int mResizeException = 0;

    // this boolean is to indicate if there is a moto shortcut resize exception
    // updated with UI
    private boolean mUpdateResizeExceptionMotoShortcut = true;

    // drop point clamped to the resize bounds
    private int[] mNewDropPoint = new int[2];

    // a matrix contain cell coordinate information
    private static final int W_LEFT = 1;
    /**
     * Column and row classes that findResizePoint gives a touch; a touch in the center class on
     * both axes selects no resize point.
     */
    private static final int W_CENTER = 2;
    private static final int W_RIGHT = 3;
    private static final int H_TOP = 1;
    private static final int H_CENTER = 2;
    private static final int H_BOTTOM = 3;
    /**
     * mCellCoord is filled row by row, so index = row * WIDTH_NUMBER_OF_CELL + column; adding
     * WIDTH_NUMBER_OF_CELL moves one row down and adding 1 moves one column right, which is how
     * calDropPointForMotoShortcut reaches neighbouring cells.
     */
    private static final int WIDTH_NUMBER_OF_CELL = 4;
    private static final int HEIGHT_NUMBER_OF_CELL = 4;
    
    /**
     * Sixteen cell rectangles in pixels, padding included, with inclusive right and bottom edges;
     * built once by fillCellCoord in the constructor and searched by getTouchedCell.
     */
    private ArrayList<Rect> mCellCoord = new ArrayList<Rect>(16);

    // this hold the return cell information which will be return back to CelLLayout
    private CellLayout.CellInfo mReturnCellInfo = new CellLayout.CellInfo();

    // these four boolean is to indicate if there is resize indicator need to
    // be draw
    private boolean mDrawLeft;
    /**
     * Set again on every draw by calcResizeDirectionforWidget and read only for item type 4 in
     * dispatchDraw.
     */
    private boolean mDrawRight;
    private boolean mDrawBottom;
    private boolean mDrawTop;

    // these 8 parameter is to indicate the max and min boundry

    private int mMotoWidgetMinTop = 0;
    /**
     * Edge limits for item type 4, set by calMaxMinBoundaryForMotoWidget. Each one is measured
     * from the opposite edge of mOriginalRect, so "Min" is the position that gives the smallest
     * allowed span and "Max" the one that gives the largest; for top and left the Min value is the
     * larger coordinate.
     */
    private int mMotoWidgetMaxTop = 0;
    private int mMotoWidgetMinLeft = 0;
    private int mMotoWidgetMaxLeft = 0;
    private int mMotoWidgetMinRight = 0;
    private int mMotoWidgetMaxRight = 0;
    private int mMotoWidgetMinBottom = 0;
    private int mMotoWidgetMaxBottom = 0;

    // distance between mouse pointer and the corner of cell
    private float[] mDistanceX = new float[2];
    /**
     * Index 0 holds the distance to the containing cell's left or top edge and index 1 the
     * distance to its right or bottom edge; both arrays are overwritten on each call to
     * calDropPointForMotoShortcut.
     */
    private float[] mDistanceY = new float[2];

    // a Rect to keep previous estRect information
    private Rect mPrevEstRect = new Rect();

    // current App Widget Id for resize exception purpose
    int mCurrentAppWidgetId;

    // a paint object for Resize Layer
    private final Paint mEstimatedPaint = new Paint();

    // Moto app widget related parameter
    int mNumOfMotoAppWidget;

    /**
     * Allowed spans for item type 4 as flat pairs: {spanX0, spanY0, spanX1, spanY1, ...}, with
     * mNumOfMotoAppWidget pairs; checkAppWidgetSize reads it directly.
     */
    int[] mSpanSizeData;

    /**
     * The same pairs copied into two-element arrays by startResize; calMaxMinBoundaryForMotoWidget
     * scans this list to find the smallest and largest span on each axis.
     */
    private ArrayList<int[]> mAppWidgetResizeSpan;

    /**
     * Smallest allowed span per axis as {x, y}; calcResizeDirectionforWidget compares it with
     * mSpanXYMax to decide which knobs to show.
     */
    private int[] mSpanXYMin = new int[2];

    /**
     * Largest allowed span per axis as {x, y}.
     */
    private int[] mSpanXYMax = new int[2];

    // a temporary storage of LauncherAppWidgetInfo while processing resizing

    private LauncherAppWidgetInfo mNewLauncherAppWidgetInfo = null;

    /**
     * Cell info handed in by keepOnResize while a resize is running; cleared by startResize and
     * endResize.
     */
    private CellLayout.CellInfo mNewCellInfo = null;

    // Parameter to hold the original information
    private Rect mOriginalRect;

    /**
     * Receives onResize during the drag and onResizeEnd at the end; it must be set before the
     * first touch reaches onResize.
     */
    private ResizeListener mResizeListener;

    /**
     * mEstRect is the frame after snapping to grid lines, and onResize converts it to cells.
     * mInitialEstRect holds the last snapped rectangle that checkAppWidgetSize accepted for item
     * type 4, and is restored when a new snap is rejected.
     */
    private Rect mEstRect;
    private Rect mInitialEstRect;

    private Workspace mWorkspace;
    private Launcher mLauncher;
    private int mItemType;

    /**
     * The frame grown by LINE_SIZE on every side. It is set only in startResize, so hit testing in
     * findResizePoint uses the frame as it was when the resize started.
     */
    private Rect mTouchRect;
    /**
     * The frame that is drawn. checkXYBoundary moves its edges straight to the finger, so it
     * follows the touch while mEstRect jumps from grid line to grid line.
     */
    private Rect mOrangeRect;
    /**
     * Span last accepted: the starting span from startResize, later replaced by checkAppWidgetSize
     * for item type 4. onResize and the ACTION_MOVE path compare against it to decide whether a
     * resize exception update is due, and sendResizeUpdate broadcasts it.
     */
    private int mPreviousSpanX;
    private int mPreviousSpanY;

    /**
     * Limits in view pixels that no dragged edge may cross; computed in startResize from the
     * layer's current layout position minus the cell layout padding.
     */
    private int mScreenTop;
    private int mScreenLeft;
    private int mScreenRight;
    private int mScreenBottom;

    // these parameters will get value from resource file
    private int mCellWidth;
    private int mCellHeight;
    private int mTopPadding;
    private int mBottomPadding;
    private int mLeftPadding;
    private int mRightPadding;
    /**
     * 72 density-independent pixels in real pixels; checkAppWidgetSize divides frame sizes by it
     * to get spans.
     */
    private int mScaledSpanSize;

    /**
     * Frame and knob drawables; redrawResizeLayer sets their bounds and dispatchDraw draws them.
     */
    private Drawable mOrangeRectBitmap;
    private Drawable mResizeLeftButton;
    private Drawable mResizeRightButton;
    private Drawable mResizeTopButton;
    private Drawable mResizeBottomButton;

    /**
     * Distance in pixels by which the touch area reaches past each side of the frame.
     */
    private static final int LINE_SIZE = 40;
    private static final int CORNER_SIZE = 50;

    /**
     * Code-only constructor; passes a null attribute set down the chain.
     */
    public ResizeLayer(Context context) {
        this(context, null);
    }

    /**
     * Inflation constructor; uses default style 0.
     */
    public ResizeLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ResizeLayer(Context context, AttributeSet attrs, int defStyle) {
        // Reads the cell size, paddings and drawables once here, so later changes to those
        // resources take effect only in a new instance.
        super(context, attrs, defStyle);

        Resources res = context.getResources();

        // get parameters value from resource file
        mCellWidth = res.getDimensionPixelSize(R.dimen.cellWidth);
        mCellHeight = res.getDimensionPixelSize(R.dimen.cellHeight);

        mTopPadding = res.getDimensionPixelSize(R.dimen.cellLayourTopPadding);
        mBottomPadding = res.getDimensionPixelSize(R.dimen.cellLayourBottomPadding);
        mLeftPadding = res.getDimensionPixelSize(R.dimen.cellLayourLeftPadding);
        mRightPadding = res.getDimensionPixelSize(R.dimen.cellLayourRightPadding);

        // Initialize bitmap used for resizing
        mOrangeRectBitmap = res.getDrawable(R.drawable.resize_bound);
        mResizeLeftButton = res.getDrawable(R.drawable.resize_knob_l);
        mResizeRightButton = res.getDrawable(R.drawable.resize_knob_r);
        mResizeTopButton = res.getDrawable(R.drawable.resize_knob_t);
        mResizeBottomButton = res.getDrawable(R.drawable.resize_knob_b);

        // density value for scale up the span size
        float density = res.getDisplayMetrics().density;
        // Example: density 1.5 gives (int) 108.0 = 108 pixels per span, and density 2.0 gives 144.
        mScaledSpanSize = (int) (72 * density);

        // colors to use for the estimated parameter
        mEstimatedPaint.setColor(0xFF00FFFF);
        mEstimatedPaint.setStrokeWidth(3);
        mEstimatedPaint.setAntiAlias(true);

        // Must come after the cell size and padding are read, because fillCellCoord builds every
        // cell rectangle from them.
        fillCellCoord();
    }

    /**
     * Starts resize mode for the given cell: makes the layer visible, copies the cell's position
     * and span into mReturnCellInfo, builds the frame, touch and estimate rectangles from them,
     * and for item type 4 loads the allowed spans and edge limits. The view found for the tag is
     * expected to carry a LauncherAppWidgetInfo tag, whose id and resize exception are kept for
     * endResize and sendResizeUpdate.
     */
    @Override
    public void startResize(CellLayout.CellInfo info, int itemType) {
        Log.i(TAG, "startResize");
        // The layer has to be visible for dispatchDraw to draw the frame.
        setVisibility(VISIBLE);
        mResizing = true;
        mItemType = itemType;

        // mReturnCellInfo is reused across resizes, so every field is written again here.
        mReturnCellInfo.cell = mWorkspace.getViewForTag(info.cell.getTag());
        if (mReturnCellInfo.cell != null) {
            LauncherAppWidgetInfo launcherAppWidgetInfo =
                    (LauncherAppWidgetInfo) mReturnCellInfo.cell.getTag();
            mCurrentAppWidgetId = launcherAppWidgetInfo.appWidgetId;
            mResizeException = launcherAppWidgetInfo.resizeException;
        }

        // For moto shortcut
        if (mItemType == 4) {
            mNumOfMotoAppWidget = mLauncher.mMotoAppWidgetManager.
                getNumberOfMotoAppWidgetSizes(mCurrentAppWidgetId);

            mAppWidgetResizeSpan = new ArrayList<int[]>(mNumOfMotoAppWidget);
            mSpanSizeData = mLauncher.mMotoAppWidgetManager.
                getMotoAppWidgetSizes(mCurrentAppWidgetId);

            for (int iSpanXY = 0; iSpanXY < mNumOfMotoAppWidget; iSpanXY++) {
                int spanXY[] = { mSpanSizeData[iSpanXY * 2], mSpanSizeData[iSpanXY * 2 + 1] };
                mAppWidgetResizeSpan.add(spanXY);
            }
        }

        // The looked-up view gets the caller's tag so that onResize and the listener see the same
        // item info.
        if (mReturnCellInfo.cell != null) {
            mReturnCellInfo.cell.setTag(info.cell.getTag());
        }
        mReturnCellInfo.cellX = info.cellX;
        mReturnCellInfo.cellY = info.cellY;
        mReturnCellInfo.spanX = info.spanX;
        mReturnCellInfo.spanY = info.spanY;
        mReturnCellInfo.screen = info.screen;

        // The -3 and -1 pull the bottom and right limits inside the padded area; checkXYBoundary
        // clamps dragged edges to these four values.
        mScreenTop = getTop() + mTopPadding;
        mScreenBottom = getBottom() - mBottomPadding - 3;
        mScreenLeft = getLeft() + mLeftPadding;
        mScreenRight = getRight() - mRightPadding - 1;

        // Compute the orange box including the cell layout padding
        mOrangeRect = new Rect(
                info.cellX * mCellWidth,
                info.cellY * mCellHeight,
                info.cellX * mCellWidth + mCellWidth * info.spanX - 1,
                info.cellY * mCellHeight + mCellHeight * info.spanY - 1
                );
        // Example: cellX 1, cellY 2, spanX 2, spanY 1 with 100 by 120 cells give (100, 240, 299,
        // 359); with 10 pixels of top and left padding that becomes (110, 250, 309, 369). Right
        // and bottom are inclusive, hence the -1.
        mOrangeRect.top += mTopPadding;
        mOrangeRect.left += mLeftPadding;
        mOrangeRect.right += mLeftPadding;
        mOrangeRect.bottom += mTopPadding;

        // A fixed copy of the starting frame: getDirection compares the moved edges with it, and
        // calMaxMinBoundaryForMotoWidget measures the edge limits from it.
        mOriginalRect = new Rect(mOrangeRect);

        // Example: the frame (110, 250, 309, 369) with LINE_SIZE 40 gives the touch area (70, 210,
        // 349, 409).
        mTouchRect = new Rect(
                mOrangeRect.left - LINE_SIZE,
                mOrangeRect.top - LINE_SIZE,
                mOrangeRect.right + LINE_SIZE,
                mOrangeRect.bottom + LINE_SIZE
                );

        // mPreviousSpanX/Y is to save the span size
        mPreviousSpanX = info.spanX;
        mPreviousSpanY = info.spanY;

        // mEstRect is to save the estimated size
        mEstRect = new Rect(mOrangeRect);
        // Both estimate rectangles start as the current frame, so the first snapped move is
        // compared against the unresized size.
        mInitialEstRect = new Rect(mEstRect);

        // Force resize layer to draw
        redrawResizeLayer();

        // Has to run after mOriginalRect is set, because the limits are measured from it;
        // ACTION_DOWN computes them again.
        if (mItemType == 4) {
            calMaxMinBoundaryForMotoWidget();
        }

        // reset temporary stored LauncherAppWidget info
        mNewLauncherAppWidgetInfo = null;
        // Drops any item info from an earlier resize so onResize does not apply a stale tag.
        mNewCellInfo = null;
    }

    /**
     * This function is called at the end of event, mouse release or cancel
     * event.
     * 
     * @param resizeInterrupt
     */
    public void endResize(boolean resizeInterrupt) {
        // Hidden on every call, including when no resize is active.
        setVisibility(INVISIBLE);

        // A touch down outside the frame or an ACTION_CANCEL clears mResizing first; then this
        // call only hides the layer and resets state, and nothing is reported.
        if (mResizing) {
            mResizing = false;
            // Both coordinates reset to 0 together if either is negative, and both spans to 1 if
            // either is not positive, so the listener never receives a negative cell or an empty
            // span.
            if (mReturnCellInfo.cellX < 0 || mReturnCellInfo.cellY < 0) {
                mReturnCellInfo.cellX = 0;
                mReturnCellInfo.cellY = 0;
            }

            if (mReturnCellInfo.spanX <= 0 || mReturnCellInfo.spanY <= 0) {
                mReturnCellInfo.spanX = 1;
                mReturnCellInfo.spanY = 1;
            }

            // Calculate the direction
            int direction = -1;
            // Computes the same value as getDirection: only the coordinates of the dragged edges
            // are passed, and 0 is passed for an axis that did not move. With no resize point the
            // direction stays -1.
            switch (mResizePoint) {
                case RESIZE_FROM_TOP:
                    direction = Relocation.getDirectionToMove(0, mOriginalRect.top, 0, mOrangeRect.top);
                    break;
                case RESIZE_FROM_BOTTOM:
                    direction = Relocation.getDirectionToMove(0, mOriginalRect.bottom, 0, mOrangeRect.bottom);
                    break;
                case RESIZE_FROM_LEFT:
                    direction = Relocation.getDirectionToMove(mOriginalRect.left, 0, mOrangeRect.left, 0);
                    break;
                case RESIZE_FROM_RIGHT:
                    direction = Relocation.getDirectionToMove(mOriginalRect.right, 0, mOrangeRect.right, 0);
                    break;
                case RESIZE_FROM_BOTTOM_LEFT:
                    direction = Relocation.getDirectionToMove(
                            mOriginalRect.left, mOriginalRect.bottom, mOrangeRect.left, mOrangeRect.bottom);
                    break;
                case RESIZE_FROM_TOP_LEFT:
                    direction = Relocation.getDirectionToMove(
                            mOriginalRect.left, mOriginalRect.top, mOrangeRect.left, mOrangeRect.top);
                    break;
                case RESIZE_FROM_TOP_RIGHT:
                    direction = Relocation.getDirectionToMove(
                            mOriginalRect.right, mOriginalRect.top, mOrangeRect.right, mOrangeRect.top);
                    break;
                case RESIZE_FROM_BOTTOM_RIGHT:
                    direction = Relocation.getDirectionToMove(
                            mOriginalRect.right, mOriginalRect.bottom, mOrangeRect.right, mOrangeRect.bottom);
                    break;
                default:
                    break;
            }

            // Three outcomes. An interrupted resize reports the launcher's selected item with
            // direction and exception both 0. Exception 0 reports the final cell info to the
            // listener. Any other exception, while the update flag is set, hands the data to the
            // launcher instead; only values 1 and 2 go on to start an activity. When the flag is
            // clear, nothing is reported.
            if (resizeInterrupt) {
                mResizeListener.onResizeEnd(mLauncher.getSelectedItemInfo(), 0, 0);
            } else if (mResizeException == 0) {
                mResizeListener.onResizeEnd(mReturnCellInfo, direction, mResizeException);
            } else if (mUpdateResizeExceptionMotoShortcut) {
                mLauncher.setResizeDataForResizeException(mReturnCellInfo, direction, mResizeException);
                Intent intent = null;
                if (mResizeException == 1) {
                    intent = new Intent("motorola.launcher.action.GALLERY_RESIZE_EXCEPTION");
                } else if (mResizeException == 2) {
                    intent = new Intent("motorola.launcher.action.CONTACTS_RESIZE_EXCEPTION");
                }

                if (intent != null) {
                    // The activity receives the widget id and the final span; its result comes
                    // back to the launcher with REQUEST_RESIZE_EXCEPTION.
                    intent.putExtra("appWidgetId", mCurrentAppWidgetId);
                    intent.putExtra("spanx", mReturnCellInfo.spanX);
                    intent.putExtra("spany", mReturnCellInfo.spanY);
                    mLauncher.startActivityForResult(intent, Launcher.REQUEST_RESIZE_EXCEPTION);
                }
            }
        }

        mNewLauncherAppWidgetInfo = null;
        mNewCellInfo = null;

        // Clears the resize point and sets the exception update flag back to true, so the next
        // resize starts from the default whatever setResizeExceptionUpdate set.
        mResizePoint = RESIZE_POINT_NULL;
        mUpdateResizeExceptionMotoShortcut = true;
    }

    /**
     * The function to call when resizing. Restores the previous cell
     * information if the listener rejects the new size.
     */
    private void onResize() {

        // Keeps the current cell values so they can be put back if the listener refuses the new
        // size.
        int originalCellX = mReturnCellInfo.cellX;
        int originalCellY = mReturnCellInfo.cellY;
        int originalSpanX = mReturnCellInfo.spanX;
        int originalSpanY = mReturnCellInfo.spanY;

        // Calculate the cell value
        mReturnCellInfo.cellX = mEstRect.left / mCellWidth;
        mReturnCellInfo.cellY = mEstRect.top / mCellHeight;
        // The +1 is there because the rectangle edges are inclusive. Example: mEstRect (110, 250,
        // 309, 369) with 100 by 120 cells gives cellX 110 / 100 = 1, cellY 250 / 120 = 2, spanX
        // 200 / 100 = 2 and spanY 120 / 120 = 1; integer division drops any remainder.
        mReturnCellInfo.spanX = (mEstRect.right - mEstRect.left + 1) / mCellWidth;
        mReturnCellInfo.spanY = (mEstRect.bottom - mEstRect.top + 1) / mCellHeight;
        // Both coordinates reset together if either is negative, and both spans reset to 1 if
        // either is zero or less.
        if (mReturnCellInfo.cellX < 0 || mReturnCellInfo.cellY < 0) {
            mReturnCellInfo.cellX = 0;
            mReturnCellInfo.cellY = 0;
        }

        if (mReturnCellInfo.spanX <= 0 || mReturnCellInfo.spanY <= 0) {
            mReturnCellInfo.spanX = 1;
            mReturnCellInfo.spanY = 1;
        }

        // set tag for touched cell, only valid for Moto APP Widget
        if (mItemType == 4
                && mNewLauncherAppWidgetInfo != null) {
            // For item type 4 the info passed in by keepOnResize becomes the cell's tag before the
            // listener is asked.
            mReturnCellInfo.cell.setTag(mNewLauncherAppWidgetInfo);
        }

        // If the listener refuses, the saved values are restored and offered to it again, so it
        // lays out the old size once more; the exception update is then suppressed because the
        // span did not change.
        if (!mResizeListener.onResize(mReturnCellInfo, getDirection(), mResizeException)) {
            mReturnCellInfo.cellX = originalCellX;
            mReturnCellInfo.cellY = originalCellY;
            mReturnCellInfo.spanX = originalSpanX;
            mReturnCellInfo.spanY = originalSpanY;
            mResizeListener.onResize(mReturnCellInfo, getDirection(), mResizeException);
            mUpdateResizeExceptionMotoShortcut = false;
        } else {
            // After an accepted size the provider is told the current span, and the exception
            // update is wanted only when the span differs from mPreviousSpanX and mPreviousSpanY.
            // For types other than 4 those still hold the starting span.
            sendResizeUpdate();
            if (mReturnCellInfo.spanX == mPreviousSpanX && mReturnCellInfo.spanY == mPreviousSpanY) {
                mUpdateResizeExceptionMotoShortcut = false;
            } else {
                mUpdateResizeExceptionMotoShortcut = true;
            }
        }
    }

    /**
     * Direction of the current drag for the listener: the dragged edge's start coordinates from
     * mOriginalRect and its current ones from mOrangeRect go to Relocation.getDirectionToMove. A
     * single edge passes 0 for the axis it does not move; with no resize point the result is -1.
     */
    private int getDirection() {
        int direction = -1;

        switch (mResizePoint) {
            case RESIZE_FROM_TOP:
                direction = Relocation.getDirectionToMove(0, mOriginalRect.top, 0, mOrangeRect.top);
                break;
            case RESIZE_FROM_BOTTOM:
                direction = Relocation.getDirectionToMove(0, mOriginalRect.bottom, 0, mOrangeRect.bottom);
                break;
            case RESIZE_FROM_LEFT:
                direction = Relocation.getDirectionToMove(mOriginalRect.left, 0, mOrangeRect.left, 0);
                break;
            case RESIZE_FROM_RIGHT:
                direction = Relocation.getDirectionToMove(mOriginalRect.right, 0, mOrangeRect.right, 0);
                break;
            case RESIZE_FROM_BOTTOM_LEFT:
                direction = Relocation.getDirectionToMove(
                        mOriginalRect.left, mOriginalRect.bottom, mOrangeRect.left, mOrangeRect.bottom);
                break;
            case RESIZE_FROM_TOP_LEFT:
                direction = Relocation.getDirectionToMove(
                        mOriginalRect.left, mOriginalRect.top, mOrangeRect.left, mOrangeRect.top);
                break;
            case RESIZE_FROM_TOP_RIGHT:
                direction = Relocation.getDirectionToMove(
                        mOriginalRect.right, mOriginalRect.top, mOrangeRect.right, mOrangeRect.top);
                break;
            case RESIZE_FROM_BOTTOM_RIGHT:
                direction = Relocation.getDirectionToMove(
                        mOriginalRect.right, mOriginalRect.bottom, mOrangeRect.right, mOrangeRect.bottom);
                break;
            default:
                break;
        }

        return direction;
    }

    /**
     * Keeps the LauncherAppWidgetInfo and cell information to use while the
     * resize goes on.
     * 
     * @param info
     * @param cellInfo
     */
    public void keepOnResize(LauncherAppWidgetInfo info, CellLayout.CellInfo cellInfo) {
        // A null info is only logged; a non-null info is kept only while a resize is active, and
        // onResize applies it as the cell's tag for item type 4.
        if (info == null) {
            Log.e(TAG, "info is NULL!!!");
        } else {
            if (mResizing) {
                mNewLauncherAppWidgetInfo = info;
                mNewCellInfo = cellInfo;
            }
        }
    }

    /**
     * Redraw the resizing layer
     */
    private void redrawResizeLayer() {

        // The left knob's size is used to place all four knobs. Each knob is centred on its edge.
        // Example: frame (110, 250, 309, 369) and a 20 by 30 knob put the left knob at (100, 295,
        // 120, 325), centred on x 110 and on the frame's 120 pixel height.
        int size = mResizeLeftButton.getMinimumHeight();
        int diameter = mResizeLeftButton.getMinimumWidth();

        mOrangeRectBitmap.setBounds(mOrangeRect);

        mResizeLeftButton.setBounds(
                mOrangeRect.left - diameter / 2,
                mOrangeRect.top + (mOrangeRect.bottom - mOrangeRect.top + 1 - size) / 2,
                mOrangeRect.left + diameter / 2,
                mOrangeRect.top + (mOrangeRect.bottom - mOrangeRect.top + 1 + size) / 2
                );

        mResizeRightButton.setBounds(
                mOrangeRect.right - diameter / 2,
                mOrangeRect.top + (mOrangeRect.bottom - mOrangeRect.top + 1 - size) / 2,
                mOrangeRect.right + diameter / 2,
                mOrangeRect.top + (mOrangeRect.bottom - mOrangeRect.top + 1 + size) / 2
                );

        mResizeTopButton.setBounds(
                mOrangeRect.left + (mOrangeRect.right - mOrangeRect.left + 1 - diameter) / 2,
                mOrangeRect.top - size / 2,
                mOrangeRect.left + (mOrangeRect.right - mOrangeRect.left + 1 + diameter) / 2,
                mOrangeRect.top + size / 2
                );

        mResizeBottomButton.setBounds(
                mOrangeRect.left + (mOrangeRect.right - mOrangeRect.left + 1 - diameter) / 2,
                mOrangeRect.bottom - size / 2,
                mOrangeRect.left + (mOrangeRect.right - mOrangeRect.left + 1 + diameter) / 2,
                mOrangeRect.bottom + size / 2
                );

        // Asks for a redraw so dispatchDraw picks up the new bounds.
        invalidate();
    }

    /**
     * While a resize is active this consumes the touch stream: down picks the grip, move resizes,
     * up finishes. The return value is mResizing, so once resizing stops the rest of the gesture
     * is no longer consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int screenX = (int) event.getX();
        int screenY = (int) event.getY();

        // Returns false so the touch goes to other views when no resize is running.
        if (!mResizing) {
            // No resizing, do not try to handle any event
            return mResizing;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // started resizing IF the pressed point is within bounds
                mResizePoint = findResizePoint(screenX, screenY);
                // A touch away from every edge ends resize mode without calling endResize: no
                // result is reported, and the layer stays visible but draws nothing.
                if (mResizePoint == RESIZE_POINT_NULL) {
                    mResizing = false;
                    invalidate(); // Redraw without the resize frame
                    break;
                }

                // Recomputes the edge limits at the start of each drag.
                if (mItemType == 4) {
                    calMaxMinBoundaryForMotoWidget();
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // A move with no resize point is ignored, because RESIZE_POINT_NULL would match
                // every edge bit in checkXYBoundary.
                if (mResizePoint != RESIZE_POINT_NULL) {
                    // find the closest X, Y to snap to the grid if cross
                    checkXYBoundary(screenX, screenY, mNewDropPoint);

                    // calculate the estimate X, Y coordinate
                    mPrevEstRect.set(mEstRect);
                    // The clamped point is snapped to grid lines and written into mEstRect;
                    // comparing it with the copy taken just before tells whether the snapped size
                    // changed.
                    calDropPointForMotoShortcut(mNewDropPoint, mEstRect);

                    // draw if the size change
                    if (!mPrevEstRect.equals(mEstRect)) {
                        Log.i(TAG, "Size change. Resize drawing!!!");
                        onResize();
                    } else {
                        Log.i(TAG, "No size change. Skip resize drawing!!!");
                        // With no snap change the exception update flag is still set again from
                        // whether the span differs from mPreviousSpanX and mPreviousSpanY.
                        if (mReturnCellInfo.spanX == mPreviousSpanX
                                && mReturnCellInfo.spanY == mPreviousSpanY) {
                            mUpdateResizeExceptionMotoShortcut = false;
                        } else {
                            mUpdateResizeExceptionMotoShortcut = true;
                        }

                    }
                    // Redrawn on every move, because mOrangeRect follows the finger even when the
                    // snapped size stays the same.
                    redrawResizeLayer();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Resize may occur, calculate the resize and resize all the
                // item
                checkXYBoundary(screenX, screenY, mNewDropPoint);

                // calculate the estimate X, Y coordinate
                calDropPointForMotoShortcut(mNewDropPoint, mOrangeRect);

                // Finishing off resizing, redraw and reset data
                redrawResizeLayer();
                // endResize reports mReturnCellInfo as the last onResize left it; the snap just
                // done on mOrangeRect only adjusts the frame that is drawn.
                endResize(false);
                break;

            // A cancel only clears mResizing, so nothing is reported; the resize point and
            // temporary info stay until the next startResize or endResize.
            case MotionEvent.ACTION_CANCEL:
                // Finishing off resizing, redraw and reset data
                mResizing = false;
                break;
        }

        // True consumes the event, keeping the rest of the gesture in this layer.
        return mResizing;
    }

    /**
     * Returns the index in mCellCoord of the cell that contains the point, or -1. Rect.contains
     * leaves out a rectangle's right and bottom edges, so a point on the far edge of the grid is
     * moved one pixel inward to fall in the last column or row. The first branch is used when
     * there is no horizontal padding, the second when there is no vertical padding; with padding
     * on both axes nothing is adjusted.
     */
    private int getTouchedCell(int left, int top) {

        int tempLeft = left;
        int tempTop = top;

        if (mLeftPadding == 0 && mRightPadding == 0) {
            if (tempLeft == (mCellWidth * WIDTH_NUMBER_OF_CELL - 1)) {
                tempLeft--;
            }
            if (tempTop == (mCellHeight * HEIGHT_NUMBER_OF_CELL + mTopPadding - 1)) {
                tempTop--;
            }
        } else if (mTopPadding == 0 && mBottomPadding == 0) {
            if (tempLeft == (mCellWidth * WIDTH_NUMBER_OF_CELL + mLeftPadding - 1)) {
                tempLeft--;
            }
            if (tempTop == (mCellHeight * HEIGHT_NUMBER_OF_CELL - 1)) {
                tempTop--;
            }
        } else {
            Log.e(TAG, "Orientation calculation mismatch for getTouchedCell");
        }

        for (int iCheck = 0; iCheck < mCellCoord.size(); iCheck++) {
            if (mCellCoord.get(iCheck).contains(tempLeft, tempTop)) {
                return iCheck;
            }
        }
        return -1;
    }

    /**
     * The initial 5 and 0 are replaced by the first listed span; with an empty list the minimum
     * stays 5 and the maximum 0. Example: spans (1,1), (2,2), (4,2), mOriginalRect (110, 250, 309,
     * 369) and 100 by 120 cells give left limits 209 (Min) and -91 (Max), right limits 210 and
     * 510, top limits 249 and 129, and bottom limits 370 and 490.
     */
    private void calMaxMinBoundaryForMotoWidget() {
        int tempMinSpanX = 5;
        int tempMinSpanY = 5;
        int tempMaxSpanX = 0;
        int tempMaxSpanY = 0;

        for (int iCount = 0; iCount < mAppWidgetResizeSpan.size(); iCount++) {
            int[] tempSpanXY = mAppWidgetResizeSpan.get(iCount);
            if (tempSpanXY[0] < tempMinSpanX) {
                tempMinSpanX = tempSpanXY[0];
            }

            if (tempSpanXY[0] > tempMaxSpanX) {
                tempMaxSpanX = tempSpanXY[0];
            }

            if (tempSpanXY[1] < tempMinSpanY) {
                tempMinSpanY = tempSpanXY[1];
            }

            if (tempSpanXY[1] > tempMaxSpanY) {
                tempMaxSpanY = tempSpanXY[1];
            }
        }
        mSpanXYMin[0] = tempMinSpanX;
        mSpanXYMin[1] = tempMinSpanY;

        mSpanXYMax[0] = tempMaxSpanX;
        mSpanXYMax[1] = tempMaxSpanY;

        mMotoWidgetMinTop = mOriginalRect.bottom - (mCellHeight * tempMinSpanY);
        mMotoWidgetMaxTop = mOriginalRect.bottom - (mCellHeight * tempMaxSpanY);
        mMotoWidgetMinLeft = mOriginalRect.right - (mCellWidth * tempMinSpanX);
        mMotoWidgetMaxLeft = mOriginalRect.right - (mCellWidth * tempMaxSpanX);
        mMotoWidgetMinRight = mOriginalRect.left + (mCellWidth * tempMinSpanX);
        mMotoWidgetMaxRight = mOriginalRect.left + (mCellWidth * tempMaxSpanX);
        mMotoWidgetMinBottom = mOriginalRect.top + (mCellHeight * tempMinSpanY);
        mMotoWidgetMaxBottom = mOriginalRect.top + (mCellHeight * tempMaxSpanY);
    }

    /**
     * Moves every edge of mOrangeRect whose bit is set in mResizePoint to the touch, so a corner
     * moves two edges. Each moved edge then has its type-specific limit and the screen limit
     * applied, and its final position is written to outPutPoint. Axes whose edges are not moved
     * keep the raw touch value. Types other than 4 and 5 get only the screen limit.
     */
    private void checkXYBoundary(int x, int y, int[] outPutPoint) {
        outPutPoint[0] = x;
        outPutPoint[1] = y;

        if (((mResizePoint & RESIZE_FROM_LEFT)) != 0) {
            // For type 5 at least one cell width stays between the edges. Example: with right 309
            // and cell width 100, x 250 is past 209, so left becomes 210.
            if (mItemType == 5) {
                mOrangeRect.left = x > mOrangeRect.right - mCellWidth ?
                        mOrangeRect.right - mCellWidth + 1 : x;
                outPutPoint[0] = mOrangeRect.left;
            } else if (mItemType == 4) {
                // Type 4 limits come from calMaxMinBoundaryForMotoWidget. For left and top the Min
                // bound is the larger coordinate, because a higher left means a narrower widget. A
                // touch exactly on either bound matches no branch and leaves the edge where it
                // was.
                if (x < mMotoWidgetMinLeft && x > mMotoWidgetMaxLeft) {
                    mOrangeRect.left = x;
                    outPutPoint[0] = x;
                } else if (x > mMotoWidgetMinLeft) {
                    mOrangeRect.left = mMotoWidgetMinLeft;
                    outPutPoint[0] = mMotoWidgetMinLeft;
                } else if (x < mMotoWidgetMaxLeft) {
                    mOrangeRect.left = mMotoWidgetMaxLeft;
                    outPutPoint[0] = mMotoWidgetMaxLeft;
                }
            }

            // The screen limit comes after the type limit, and the output is written again so it
            // always equals the final edge.
            mOrangeRect.left = mOrangeRect.left <= mScreenLeft ?
                    mScreenLeft : mOrangeRect.left;
            outPutPoint[0] = mOrangeRect.left;
        }

        if (((mResizePoint & RESIZE_FROM_TOP)) != 0) {
            if (mItemType == 5) {
                mOrangeRect.top = y > mOrangeRect.bottom - mCellHeight ?
                        mOrangeRect.bottom - mCellHeight + 1 : y;
                outPutPoint[1] = mOrangeRect.top;
            } else if (mItemType == 4) {
                if (y < mMotoWidgetMinTop
                        && y > mMotoWidgetMaxTop) {
                    mOrangeRect.top = y;
                    outPutPoint[1] = y;
                } else if (y > mMotoWidgetMinTop) {
                    mOrangeRect.top = mMotoWidgetMinTop;
                    outPutPoint[1] = mMotoWidgetMinTop;
                } else if (y < mMotoWidgetMaxTop) {
                    mOrangeRect.top = mMotoWidgetMaxTop;
                    outPutPoint[1] = mMotoWidgetMaxTop;
                }
            }

            mOrangeRect.top = mOrangeRect.top <= mScreenTop ?
                    mScreenTop : mOrangeRect.top;
            outPutPoint[1] = mOrangeRect.top;
        }

        if (((mResizePoint & RESIZE_FROM_RIGHT)) != 0) {
            if (mItemType == 5) {
                mOrangeRect.right = x < mOrangeRect.left + mCellWidth ?
                        mOrangeRect.left + mCellWidth : x;
                outPutPoint[0] = mOrangeRect.right;
            } else if (mItemType == 4) {
                // Example with right limits 210 (Min) and 510 (Max): x 600 sets the edge to 510, x
                // 150 sets it to 210, x 300 is taken as it is, and x exactly 210 or 510 leaves the
                // edge where it was.
                if (x > mMotoWidgetMinRight
                        && x < mMotoWidgetMaxRight) {
                    mOrangeRect.right = x;
                    outPutPoint[0] = x;
                } else if (x < mMotoWidgetMinRight) {
                    mOrangeRect.right = mMotoWidgetMinRight;
                    outPutPoint[0] = mMotoWidgetMinRight;
                } else if (x > mMotoWidgetMaxRight) {
                    mOrangeRect.right = mMotoWidgetMaxRight;
                    outPutPoint[0] = mMotoWidgetMaxRight;
                }
            }

            mOrangeRect.right = mOrangeRect.right >= mScreenRight ?
                    mScreenRight : mOrangeRect.right;
            outPutPoint[0] = mOrangeRect.right;
        }

        if (((mResizePoint & RESIZE_FROM_BOTTOM)) != 0) {
            // The type 5 rule for right and bottom puts the edge one full cell width or height
            // past the opposite edge.
            if (mItemType == 5) {
                mOrangeRect.bottom = y < mOrangeRect.top + mCellHeight ?
                        mOrangeRect.top + mCellHeight : y;
                outPutPoint[1] = mOrangeRect.bottom;
            } else if (mItemType == 4) {
                if (y > mMotoWidgetMinBottom
                        && y < mMotoWidgetMaxBottom) {
                    mOrangeRect.bottom = y;
                    outPutPoint[1] = y;
                } else if (y < mMotoWidgetMinBottom) {
                    mOrangeRect.bottom = mMotoWidgetMinBottom;
                    outPutPoint[1] = mMotoWidgetMinBottom;
                } else if (y > mMotoWidgetMaxBottom) {
                    mOrangeRect.bottom = mMotoWidgetMaxBottom;
                    outPutPoint[1] = mMotoWidgetMaxBottom;
                }
            }

            mOrangeRect.bottom = mOrangeRect.bottom >= mScreenBottom ?
                    mScreenBottom : mOrangeRect.bottom;
            outPutPoint[1] = mOrangeRect.bottom;
        }
    }

    /**
     * Snaps the dragged edges of rectOutput to the grid line at the corner of the containing cell
     * nearest the clamped point. When a left or top edge's nearest corner is on the far side of
     * the cell, the next cell's left or top is used (+1 or +WIDTH_NUMBER_OF_CELL); when a right or
     * bottom edge's nearest corner is on the near side, the previous cell's right or bottom is
     * used (-1 or -WIDTH_NUMBER_OF_CELL). If no cell contains the point, the rectangle is left
     * unchanged.
     */
    private void calDropPointForMotoShortcut(int[] potentialDropPoint, Rect rectOutput) {
        int XYcontainingCell = getTouchedCell(potentialDropPoint[0], potentialDropPoint[1]);
        int containingX = 0;
        int containingY = 0;
        if (XYcontainingCell == -1) {
            Log.e(TAG, "No XY Containing Cell found");
        } else {
            // mDistanceX[0] and mDistanceY[0] are distances to the cell's left and top edges;
            // mDistanceX[1] and mDistanceY[1] are distances to its right and bottom edges. E.g. with
            // cellWidth and cellHeight 100 and no padding, point (130, 260) lies in cell 9, so
            // mDistanceX = {30, 70} and mDistanceY = {60, 40}.
            mDistanceX[0] = potentialDropPoint[0] - mCellCoord.get(XYcontainingCell).left;
            mDistanceX[1] = mCellWidth - mDistanceX[0];
            mDistanceY[0] = potentialDropPoint[1] - mCellCoord.get(XYcontainingCell).top;
            mDistanceY[1] = mCellHeight - mDistanceY[0];

            // pick the cell corner closest to the drop point
            float minDistance = Float.MAX_VALUE;
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    double distanceSquare = Math.pow(mDistanceX[i], 2) + Math.pow(mDistanceY[j], 2);
                    double tempDistance = Math.sqrt(distanceSquare);
                    if (tempDistance < minDistance) {
                        minDistance = (float) tempDistance;
                        containingX = i;
                        containingY = j;
                    }
                }
            }

            // Continuing the example with cell 9 at (100, 200, 199, 299): RESIZE_FROM_RIGHT with
            // containingX 0 moves right to cell 8's right edge, 99, and RESIZE_FROM_BOTTOM with
            // containingY 1 moves bottom to cell 9's bottom edge, 299.
            switch (mResizePoint) {
                case RESIZE_FROM_TOP_LEFT:
                {
                    if (containingX == 0) {
                        if (containingY == 0) {
                            rectOutput.set(
                                    mCellCoord.get(XYcontainingCell).left,
                                    mCellCoord.get(XYcontainingCell).top,
                                    rectOutput.right,
                                    rectOutput.bottom
                                    );
                        } else if (containingY == 1) {
                            rectOutput.set(
                                    mCellCoord.get(XYcontainingCell + WIDTH_NUMBER_OF_CELL).left,
                                    mCellCoord.get(XYcontainingCell + WIDTH_NUMBER_OF_CELL).top,
                                    rectOutput.right,
                                    rectOutput.bottom
                                    );
                        }
                    } else if (containingX == 1) {
                        if (containingY == 0) {
                            rectOutput.set(
                                    mCellCoord.get(XYcontainingCell + 1).left,
                                    mCellCoord.get(XYcontainingCell + 1).top,
                                    rectOutput.right,
                                    rectOutput.bottom
                                    );
                        } else if (containingY == 1) {
                            rectOutput.set(
                                    mCellCoord.get(XYcontainingCell + WIDTH_NUMBER_OF_CELL + 1).left,
                                    mCellCoord.get(XYcontainingCell + WIDTH_NUMBER_OF_CELL + 1).top,
                                    rectOutput.right,
                                    rectOutput.bottom
                                    );
                        }
                    }
                }

                    break;

                // For a bottom edge the top-side corner points to the row above, so that cell's
                // bottom (-WIDTH_NUMBER_OF_CELL) is used; the left edge follows the same rule as
                // RESIZE_FROM_LEFT.
                case RESIZE_FROM_BOTTOM_LEFT:
                {
                    if (containingX == 0) {
                        if (containingY == 0) {
                            rectOutput.set(
                                    mCellCoord.get(XYcontainingCell - WIDTH_NUMBER_OF_CELL).left,
                                    rectOutput.top,
                                    rectOutput.right,
                                    mCellCoord.get(XYcontainingCell - WIDTH_NUMBER_OF_CELL).bottom
                                    );
                        } else if (containingY == 1) {
                            rectOutput.set(
                                    mCellCoord.get(XYcontainingCell).left,
                                    rectOutput.top,
                                    rectOutput.right,
                                    mCellCoord.get(XYcontainingCell).bottom
                                    );
                        }
                    } else if (containingX == 1) {
                        if (containingY == 0) {
                            rectOutput.set(
                                    mCellCoord.get(XYcontainingCell - WIDTH_NUMBER_OF_CELL + 1).left,
                                    rectOutput.top,
                                    rectOutput.right,
                                    mCellCoord.get(XYcontainingCell - WIDTH_NUMBER_OF_CELL + 1).bottom
                                    );
                        } else if (containingY == 1) {
                            rectOutput.set(
                                    mCellCoord.get(XYcontainingCell + 1).left,
                                    rectOutput.top,
                                    rectOutput.right,
                                    mCellCoord.get(XYcontainingCell + 1).bottom
                                    );
                        }
                    }
                }
                    break;

                // For a right edge the left-side corner points to the previous column (-1); the
                // top edge follows the same rule as RESIZE_FROM_TOP.
                case RESIZE_FROM_TOP_RIGHT:
                {
                    if (containingX == 0) {
                        if (containingY == 0) {
                            rectOutput.set(
                                    rectOutput.left,
                                    mCellCoord.get(XYcontainingCell - 1).top,
                                    mCellCoord.get(XYcontainingCell - 1).right,
                                    rectOutput.bottom
                                    );
                        } else if (containingY == 1) {
                            rectOutput.set(
                                    rectOutput.left,
                                    mCellCoord.get(XYcontainingCell + WIDTH_NUMBER_OF_CELL - 1).top,
                                    mCellCoord.get(XYcontainingCell + WIDTH_NUMBER_OF_CELL - 1).right,
                                    rectOutput.bottom
                                    );
                        }
                    } else if (containingX == 1) {
                        if (containingY == 0) {
                            rectOutput.set(
                                    rectOutput.left,
                                    mCellCoord.get(XYcontainingCell).top,
                                    mCellCoord.get(XYcontainingCell).right,
                                    rectOutput.bottom
                                    );
                        } else if (containingY == 1) {
                            rectOutput.set(
                                    rectOutput.left,
                                    mCellCoord.get(XYcontainingCell + WIDTH_NUMBER_OF_CELL).top,
                                    mCellCoord.get(XYcontainingCell + WIDTH_NUMBER_OF_CELL).right,
                                    rectOutput.bottom
                                    );
                        }
                    }
                }
                    break;

                // Both edges come from the same neighbouring cell: up and left for the top-left
                // corner (-WIDTH_NUMBER_OF_CELL - 1), left only, up only, or the containing cell
                // itself.
                case RESIZE_FROM_BOTTOM_RIGHT:
                {
                    if (containingX == 0) {
                        if (containingY == 0) {
                            rectOutput.set(
                                    rectOutput.left,
                                    rectOutput.top,
                                    mCellCoord.get(XYcontainingCell - WIDTH_NUMBER_OF_CELL - 1).right,
                                    mCellCoord.get(XYcontainingCell - WIDTH_NUMBER_OF_CELL - 1).bottom
                                    );
                        } else if (containingY == 1) {
                            rectOutput.set(
                                    rectOutput.left,
                                    rectOutput.top,
                                    mCellCoord.get(XYcontainingCell - 1).right,
                                    mCellCoord.get(XYcontainingCell - 1).bottom
                                    );
                        }
                    } else if (containingX == 1) {
                        if (containingY == 0) {
                            rectOutput.set(
                                    rectOutput.left,
                                    rectOutput.top,
                                    mCellCoord.get(XYcontainingCell - WIDTH_NUMBER_OF_CELL).right,
                                    mCellCoord.get(XYcontainingCell - WIDTH_NUMBER_OF_CELL).bottom
                                    );
                        } else if (containingY == 1) {
                            rectOutput.set(
                                    rectOutput.left,
                                    rectOutput.top,
                                    mCellCoord.get(XYcontainingCell).right,
                                    mCellCoord.get(XYcontainingCell).bottom
                                    );
                        }
                    }
                }
                    break;

                case RESIZE_FROM_TOP:
                {
                    if (containingY == 0) {
                        rectOutput.set(
                                rectOutput.left,
                                mCellCoord.get(XYcontainingCell).top,
                                rectOutput.right,
                                rectOutput.bottom
                                );
                    } else if (containingY == 1) {
                        rectOutput.set(
                                rectOutput.left,
                                mCellCoord.get(XYcontainingCell + WIDTH_NUMBER_OF_CELL).top,
                                rectOutput.right,
                                rectOutput.bottom
                                );
                    }
                }
                    break;

                case RESIZE_FROM_BOTTOM:
                {
                    if (containingY == 0) {
                        rectOutput.set(
                                rectOutput.left,
                                rectOutput.top,
                                rectOutput.right,
                                mCellCoord.get(XYcontainingCell - WIDTH_NUMBER_OF_CELL).bottom
                                );
                    } else if (containingY == 1) {
                        rectOutput.set(
                                rectOutput.left,
                                rectOutput.top,
                                rectOutput.right,
                                mCellCoord.get(XYcontainingCell).bottom
                                );
                    }
                }
                    break;

                case RESIZE_FROM_LEFT:
                {
                    if (containingX == 0) {
                        rectOutput.set(
                                mCellCoord.get(XYcontainingCell).left,
                                rectOutput.top,
                                rectOutput.right,
                                rectOutput.bottom
                                );
                    } else if (containingX == 1) {
                        rectOutput.set(
                                mCellCoord.get(XYcontainingCell + 1).left,
                                rectOutput.top,
                                rectOutput.right,
                                rectOutput.bottom
                                );
                    }
                }
                    break;

                case RESIZE_FROM_RIGHT:
                {
                    if (containingX == 0) {
                        rectOutput.set(
                                rectOutput.left,
                                rectOutput.top,
                                mCellCoord.get(XYcontainingCell - 1).right,
                                rectOutput.bottom
                                );
                    } else if (containingX == 1) {
                        rectOutput.set(
                                rectOutput.left,
                                rectOutput.top,
                                mCellCoord.get(XYcontainingCell).right,
                                rectOutput.bottom
                                );
                    }
                }
                    break;
                default:
                    break;
            }

            // For item type 4 mEstRect is checked against the allowed spans. A size that matches a
            // listed span different from the last accepted one is kept and becomes the new
            // fallback; any other size, including the one already accepted, is replaced by the
            // last accepted rectangle.
            if (mItemType == 4) {
                if (checkAppWidgetSize(mEstRect)) {
                    mInitialEstRect.set(mEstRect);
                } else {
                    mEstRect.set(mInitialEstRect);
                }
            }
        }

    }

    /**
     * This function is going to find out the point which user wants to resize
     * from, top, bottom, left, right, top-left, bottom-left, top-right,
     * bottom-right.
     * 
     * @param x
     * @param y
     * @return
     */
    private int findResizePoint(float x, float y) {
        // Each axis is classified on its own. x lies in the left or right band when it is within
        // 80 pixels inside that side of mTouchRect while y is strictly inside the touch area, and
        // y is handled the same way for the top and bottom bands. Example: touch area (70, 210,
        // 349, 409) and the point (100, 300) give W_LEFT and H_CENTER, so the result is
        // RESIZE_FROM_LEFT. When the bands overlap on a small frame, left and top are tested
        // first.
        int width = W_CENTER;
        int height = H_CENTER;

        if (isWithinBorder(x, mTouchRect.left, true, 80.0F)
                && y < mTouchRect.bottom && y > mTouchRect.top) {
            width = W_LEFT;
        } else if (isWithinBorder(x, mTouchRect.right, false, 80.0F)
                && y < mTouchRect.bottom && y > mTouchRect.top) {
            width = W_RIGHT;
        }

        if (isWithinBorder(y, mTouchRect.top, true, 80.0F)
                && x < mTouchRect.right && x > mTouchRect.left) {
            height = H_TOP;
        } else if (isWithinBorder(y, mTouchRect.bottom, false, 80.0F)
                && x < mTouchRect.right && x > mTouchRect.left) {
            height = H_BOTTOM;
        }

        int resizePoint;
        if (width == W_LEFT) {
            if (height == H_TOP) {
                resizePoint = RESIZE_FROM_TOP_LEFT;
            } else if (height == H_CENTER) {
                resizePoint = RESIZE_FROM_LEFT;
            } else if (height == H_BOTTOM) {
                resizePoint = RESIZE_FROM_BOTTOM_LEFT;
            } else {
                resizePoint = RESIZE_POINT_NULL;
            }
        } else if (width == W_CENTER) {
            if (height == H_TOP) {
                resizePoint = RESIZE_FROM_TOP;
            } else if (height == H_CENTER) {
                resizePoint = RESIZE_POINT_NULL;
            } else if (height == H_BOTTOM) {
                resizePoint = RESIZE_FROM_BOTTOM;
            } else {
                resizePoint = RESIZE_POINT_NULL;
            }
        } else if (width == W_RIGHT) {
            if (height == H_TOP) {
                resizePoint = RESIZE_FROM_TOP_RIGHT;
            } else if (height == H_CENTER) {
                resizePoint = RESIZE_FROM_RIGHT;
            } else if (height == H_BOTTOM) {
                resizePoint = RESIZE_FROM_BOTTOM_RIGHT;
            } else {
                resizePoint = RESIZE_POINT_NULL;
            }
        } else {
            resizePoint = RESIZE_POINT_NULL;
        }

        return resizePoint;
    }

    /**
     * True when x lies strictly inside the band of width mark next to edge y: above it when
     * positive is true, below it otherwise. Example: edge 70 and mark 80 accept 71 to 149, not 70
     * or 150.
     */
    private boolean isWithinBorder(float x, float y, boolean positive, float mark) {
        if (positive) {
            return (x < (y + mark) && x > y);
        } else {
            return (x > (y - mark) && x < y);
        }
    }

    /**
     * Cleared first so that a repeat call still leaves exactly 16 cells. Example: 100 by 120 cells
     * with 10 pixels of padding make index 5 (row 1, column 1) the rectangle (110, 130, 209, 249).
     */
    private void fillCellCoord() {
        mCellCoord.clear();
        for (int i = 0; i < HEIGHT_NUMBER_OF_CELL; i++) {
            for (int j = 0; j < WIDTH_NUMBER_OF_CELL; j++) {
                mCellCoord.add(new Rect(mLeftPadding + mCellWidth * j,
                        mTopPadding + mCellHeight * i,
                        mLeftPadding + (j + 1) * mCellWidth - 1,
                        mTopPadding + (i + 1) * mCellHeight - 1
                        ));
            }
        }
    }

    // This overide the layout manager
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Draws only while mResizing is set, using the bounds set by redrawResizeLayer: the frame
     * always, all four knobs for type 5, the knobs the draw flags allow for type 4, and no knobs
     * for other types.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (mResizing) {
            mOrangeRectBitmap.draw(canvas);
            if (mItemType == 5) {
                mResizeLeftButton.draw(canvas);
                mResizeRightButton.draw(canvas);
                mResizeTopButton.draw(canvas);
                mResizeBottomButton.draw(canvas);
            } else if (mItemType == 4) {
                // Runs on each draw, using the spans stored by the last
                // calMaxMinBoundaryForMotoWidget.
                calcResizeDirectionforWidget();
                if (mDrawLeft) {
                    mResizeLeftButton.draw(canvas);
                }
                if (mDrawRight) {
                    mResizeRightButton.draw(canvas);
                }
                if (mDrawTop) {
                    mResizeTopButton.draw(canvas);
                }
                if (mDrawBottom) {
                    mResizeBottomButton.draw(canvas);
                }
            }
        }
    }

    /**
     * Hides both knobs of an axis when the allowed span list has a single value on that axis. It
     * runs on every draw, using the spans calMaxMinBoundaryForMotoWidget last stored.
     */
    private void calcResizeDirectionforWidget() {
        // default value
        mDrawBottom = true;
        mDrawRight = true;
        mDrawTop = true;
        mDrawLeft = true;

        if (mSpanXYMin[0] == mSpanXYMax[0]) {
            mDrawLeft = false;
            mDrawRight = false;
        }

        if (mSpanXYMin[1] == mSpanXYMax[1]) {
            mDrawTop = false;
            mDrawBottom = false;
        }
    }

    /**
     * Must be set before a resize starts; onResize and endResize call it without a null check.
     */
    @Override
    public void setResizeListener(ResizeListener l) {
        mResizeListener = l;
    }

    /**
     * startResize uses the workspace to find the view for the cell's tag.
     */
    public void setWorkspace(Workspace workspace) {
        mWorkspace = workspace;
    }

    /**
     * Provides the widget manager, the selected item, the resize exception handoff and
     * startActivityForResult.
     */
    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    /**
     * Spans are measured in units of mScaledSpanSize, not the cell size. Example: with 108 pixels
     * per span, a frame 216 pixels wide gives 2, and one 300 pixels wide also gives 2 because the
     * division truncates. It returns true, and records the new span in mPreviousSpanX and
     * mPreviousSpanY, only when the size matches a listed pair and differs from the span already
     * recorded.
     */
    private boolean checkAppWidgetSize(Rect temp) {
        int checkSpanX = (temp.right - temp.left + 1) / mScaledSpanSize;
        int checkSpanY = (temp.bottom - temp.top + 1) / mScaledSpanSize;
        for (int iSearch = 0; iSearch < mNumOfMotoAppWidget; iSearch++) {
            if (mSpanSizeData[2 * iSearch] == checkSpanX
                    && mSpanSizeData[2 * iSearch + 1] == checkSpanY) {
                if (checkSpanX != mPreviousSpanX || checkSpanY != mPreviousSpanY) {
                    mPreviousSpanX = checkSpanX;
                    mPreviousSpanY = checkSpanY;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * method is to send the resize notify to APP Widget provider
     */
    private void sendResizeUpdate() {
        // Sends the widget id and mPreviousSpanX and mPreviousSpanY to the widget's own provider
        // component through an explicit broadcast. For type 4 those spans are the ones
        // checkAppWidgetSize last accepted.
        AppWidgetProviderInfo widgetInfo = mLauncher.mAppWidgetManager.
                getAppWidgetInfo(mCurrentAppWidgetId);
        Intent intent = new Intent("motorola.appwidget.action.APPWIDGET_RESIZE");
        intent.putExtra("appWidgetId", mCurrentAppWidgetId);
        intent.putExtra("appWidgetWidth", mPreviousSpanX);
        intent.putExtra("appWidgetHeight", mPreviousSpanY);
        intent.setComponent(widgetInfo.provider);
        mContext.sendBroadcast(intent);
    }

    /**
     * Overrides the flag that endResize reads for a nonzero resize exception; endResize sets it
     * back to true after each resize.
     */
    public void setResizeExceptionUpdate(boolean update) {
        mUpdateResizeExceptionMotoShortcut = update;
    }

    /**
     * True from startResize until endResize, a cancel, or a touch down away from every edge.
     */
    public boolean isResizing() {
        return mResizing;
    }
}
