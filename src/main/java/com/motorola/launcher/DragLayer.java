/*
 * Runs a drag from start to drop. startDrag snapshots the view into a bitmap and records where the
 * finger grabbed it. From then on onInterceptTouchEvent claims the gesture, and each move tracks
 * the finger, sends exit, enter or over calls to the DropTarget found by walking the view tree,
 * and arms a delayed page turn at the side edges. Release runs the drop sequence and cancel
 * reports failure; both end in endDrag, which clears the drag state, the pending page turn and the
 * bitmap. mLastMotionX and mLastMotionY must hold the touch-down point before startDrag, because
 * the grab offset is measured from it.
 */
package com.motorola.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The root of the launcher. While a drag from the drawer is under way it draws the dragged view
 * under the finger, tells the DropTarget under it, pages the DragScroller when the finger rests at
 * a side edge, and drops on release.
 */
public class DragLayer extends FrameLayout implements DragController {
    /**
     * Width in pixels of the bands at the side edges where a resting drag pages.
     */
    private static final int SCROLL_ZONE = 20;
    /**
     * Milliseconds the finger must rest in a side band before the page turns.
     */
    private static final int SCROLL_DELAY = 600;

    private boolean mDragging;
    private float mLastMotionX;
    private float mLastMotionY;
    private float mTouchOffsetX;
    private float mTouchOffsetY;
    private Bitmap mDragBitmap;
    private final Paint mDragPaint = new Paint();
    private final Rect mRect = new Rect();
    /**
     * Move and drop share this array, so it holds whatever the last successful findDropTarget
     * wrote.
     */
    private final int[] mDropCoordinates = new int[2];

    private DragSource mDragSource;
    private Object mDragInfo;
    /**
     * Remembers which target last got enter or over, so the next move can choose between exit,
     * enter and over.
     */
    private DropTarget mLastDropTarget;
    private DragScroller mDragScroller;

    /**
     * 0 outside the side bands, -1 waiting in the left band, 1 in the right one.
     */
    private int mScrollDirection;

    /**
     * Turns one page per posting and does not repost itself. A second page needs the finger to
     * leave the band and enter it again.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        public void run() {
            if (mDragScroller != null) {
                if (mScrollDirection < 0) {
                    mDragScroller.scrollLeft();
                } else {
                    mDragScroller.scrollRight();
                }
            }
        }
    };

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction,
            boolean changeFocus) {
        final Rect r = mRect;
        // Starting from v's scroll offsets, offsetDescendantRectToMyCoords leaves r.left and r.top
        // at v's top-left corner in this layer's coordinates.
        r.set(v.getScrollX(), v.getScrollY(), 0, 0);
        offsetDescendantRectToMyCoords(v, r);
        // Example: touch-down at (120, 300) on a view whose top-left is (100, 260) gives an offset
        // of (20, 40). dispatchDraw draws the bitmap at the finger minus (20, 40), so the grab
        // point stays under the finger.
        mTouchOffsetX = mLastMotionX - r.left;
        mTouchOffsetY = mLastMotionY - r.top;

        v.setPressed(false);
        v.buildDrawingCache();
        final Bitmap viewBitmap = v.getDrawingCache();
        // The cache is copied because destroyDrawingCache releases it. When there is no cache, the
        // drag still runs without an image.
        mDragBitmap = viewBitmap == null ? null : Bitmap.createBitmap(viewBitmap);
        v.destroyDrawingCache();
        // 208 of 255 draws the icon about 82% opaque.
        mDragPaint.setAlpha(208);

        mDragging = true;
        mDragSource = source;
        mDragInfo = dragInfo;
        mLastDropTarget = null;
        // Redraws so that dispatchDraw shows the bitmap at once.
        invalidate();
    }

    void setDragScroller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bitmap is drawn after the children, so it floats above them.
        super.dispatchDraw(canvas);
        if (mDragging && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mLastMotionX - mTouchOffsetX,
                    mLastMotionY - mTouchOffsetY, mDragPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down is recorded without taking the gesture, so startDrag can measure the grab
                // offset from it later.
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A release before any move ends here, as the layer has not taken the gesture yet.
                if (mDragging) {
                    drop(ev.getX(), ev.getY());
                }
                // endDrag does nothing when no drag is under way.
                endDrag();
                break;
        }
        // Once dragging is true, the layer takes the rest of the gesture and later events go to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mLastMotionX = x;
                mLastMotionY = y;
                final int[] coordinates = mDropCoordinates;
                final DropTarget target = findDropTarget(this, x, y, coordinates);
                // Exit goes to the previous target with the coordinates just written for the new
                // target. When no target is found, it gets the old values, since findDropTarget
                // writes them only on a hit.
                if (target != mLastDropTarget && mLastDropTarget != null) {
                    mLastDropTarget.onDragExit(mDragSource, coordinates[0], coordinates[1],
                            (int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
                }
                if (target != null) {
                    if (target == mLastDropTarget) {
                        target.onDragOver(mDragSource, coordinates[0], coordinates[1],
                                (int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
                    } else {
                        target.onDragEnter(mDragSource, coordinates[0], coordinates[1],
                                (int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
                    }
                }
                mLastDropTarget = target;

                // Entering a side band posts one page turn; leaving it cancels the turn.
                final int direction = x < SCROLL_ZONE ? -1 : x > getWidth() - SCROLL_ZONE ? 1 : 0;
                if (direction != mScrollDirection) {
                    removeCallbacks(mScrollRunnable);
                    mScrollDirection = direction;
                    if (direction != 0) {
                        postDelayed(mScrollRunnable, SCROLL_DELAY);
                    }
                }
                // Redraws so that the bitmap follows the finger.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drop(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel tells the source the drop failed, with no target.
                mDragSource.onDropCompleted(null, false);
                endDrag();
                break;
        }
        return true;
    }

    /**
     * Drops on the target under (x, y): acceptDrop, then onDrop, then the source hears how it went.
     */
    private void drop(float x, float y) {
        final int[] coordinates = mDropCoordinates;
        final DropTarget target = findDropTarget(this, (int) x, (int) y, coordinates);
        boolean success = false;
        if (target != null) {
            // Exit comes before acceptDrop, so the target gets exit whether or not it accepts the
            // drop.
            target.onDragExit(mDragSource, coordinates[0], coordinates[1],
                    (int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
            if (target.acceptDrop(mDragSource, coordinates[0], coordinates[1],
                    (int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo)) {
                target.onDrop(mDragSource, coordinates[0], coordinates[1],
                        (int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
                success = true;
            }
        }
        // The cast holds because findDropTarget returns only child views. With no target, the
        // source gets null and false.
        mDragSource.onDropCompleted((View) target, success);
    }

    private void endDrag() {
        if (mDragging) {
            mDragging = false;
            // Removing the callback keeps a posted page turn from firing after the drop. Resetting
            // the direction lets the next drag arm it again.
            removeCallbacks(mScrollRunnable);
            mScrollDirection = 0;
            if (mDragBitmap != null) {
                // Recycles the copy made in startDrag. Nulling it keeps dispatchDraw from drawing
                // a recycled bitmap.
                mDragBitmap.recycle();
                mDragBitmap = null;
            }
            invalidate();
        }
    }

    /**
     * The topmost visible DropTarget under (x, y), searching the children of container topmost
     * first; coordinates get the point in the target's scrolled coordinates.
     */
    private DropTarget findDropTarget(ViewGroup container, int x, int y, int[] coordinates) {
        final Rect r = mRect;
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            final View child = container.getChildAt(i);
            // Views that are not visible are skipped together with their subtrees.
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            // getHitRect is in the container's coordinates, so x and y must be too; each recursion
            // converts them first.
            child.getHitRect(r);
            if (!r.contains(x, y)) {
                continue;
            }
            // Converts to the child's coordinates including its scroll. Example: a child with left
            // 40 and scrollX 480, touched at x 100, gives 100 - 40 + 480 = 540.
            final int childX = x - child.getLeft() + child.getScrollX();
            final int childY = y - child.getTop() + child.getScrollY();
            // The first DropTarget found ends the search, even if it holds other targets. A plain
            // group with nothing inside falls through to the siblings beneath it.
            if (child instanceof DropTarget) {
                coordinates[0] = childX;
                coordinates[1] = childY;
                return (DropTarget) child;
            }
            if (child instanceof ViewGroup) {
                final DropTarget target = findDropTarget((ViewGroup) child, childX, childY,
                        coordinates);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }
}
