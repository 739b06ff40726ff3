/*
 * Lays out CellLayout children edge to edge, each measured to the workspace's full size, and pages
 * between them by scrolling this view horizontally, so screen i sits at scroll x i times the
 * width. Past the slop, touches move the scroll directly. Lifting the finger, or a DragScroller
 * call, goes through snapToScreen: it starts the Scroller, lets mScrollRunnable step it each
 * frame, and at the end makes mNextScreen the current screen. Drops from the drawer become
 * shortcuts on the current screen and rows in LauncherModel's table. Resize callbacks move
 * overlapped 1 x 1 items out of the way before applying the new area, and save what moved.
 */
package com.motorola.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * The home screens: CellLayouts side by side, one screen wide each, paged by a horizontal swipe.
 * It takes applications dropped from the drawer, pages while a drag rests at its edges, and applies
 * the sizes that the ResizeLayer reports.
 */
public class Workspace extends ViewGroup implements DropTarget, DragScroller,
        ResizeController.ResizeListener {
    /**
     * Marks that no snap is pending in mNextScreen.
     */
    private static final int INVALID_SCREEN = -1;

    /**
     * The velocity at which a fling pages, in pixels per second.
     */
    private static final int SNAP_VELOCITY = 1000;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * The Relocation map of each direction, indexed by the direction code (FROM_TOPLEFT 0 to
     * FROM_TOP 7).
     */
    private static final int[][][] RELOCATION_MAPS = {
            Relocation.priorityMap4TopLeft, Relocation.priorityMap4Left,
            Relocation.priorityMap4BottomLeft, Relocation.priorityMap4Bottom,
            Relocation.priorityMap4BottomRight, Relocation.priorityMap4Right,
            Relocation.priorityMap4TopRight, Relocation.priorityMap4Top };

    private int mDefaultScreen;
    private int mCurrentScreen;
    /**
     * The screen a snap is heading to; mCurrentScreen changes to it only when the scroll has
     * settled.
     */
    private int mNextScreen = INVALID_SCREEN;
    /**
     * The first measure jumps straight to the current screen, without animation, once the width is
     * known.
     */
    private boolean mFirstLayout = true;

    private final Scroller mScroller;
    private final ScrollInterpolator mScrollInterpolator;
    private VelocityTracker mVelocityTracker;

    /**
     * x of the previous move event, used for the scroll step of each move; mDownMotionX keeps
     * where the finger went down, for the slop and one-third tests.
     */
    private float mLastMotionX;
    private float mDownMotionX;
    /**
     * Stays REST until the finger passes the slop or lands on a moving scroll; SCROLLING makes the
     * gesture belong to the workspace rather than its children.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private final int mTouchSlop;
    private final int mMaximumVelocity;

    private Launcher mLauncher;
    private PanelIndicator mPanelIndicator;

    /**
     * Moves the pages one frame further until the Scroller has settled.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        public void run() {
            // While the scroller runs, each frame applies its position and posts the runnable
            // again.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            } else if (mNextScreen != INVALID_SCREEN) {
                mCurrentScreen = mNextScreen;
                mNextScreen = INVALID_SCREEN;
                mPanelIndicator.fade();
            }
        }
    };

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Workspace, defStyle, 0);
        // Without the defaultScreen attribute the workspace starts on screen 0.
        mDefaultScreen = a.getInt(R.styleable.Workspace_defaultScreen, 0);
        a.recycle();

        mCurrentScreen = mDefaultScreen;
        mScrollInterpolator = new ScrollInterpolator();
        mScroller = new Scroller(context, mScrollInterpolator);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    int getCurrentScreen() {
        return mCurrentScreen;
    }

    CellLayout getCurrentCellLayout() {
        // The cast expects every child to be a CellLayout, as getViewForTag and addInScreen also
        // do.
        return (CellLayout) getChildAt(mCurrentScreen);
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    void setPanelIndicator(PanelIndicator indicator) {
        mPanelIndicator = indicator;
    }

    /**
     * Puts child on the given screen, at the cell and span that its ItemInfo holds.
     */
    void addInScreen(View child, ItemInfo info) {
        ((CellLayout) getChildAt(info.screen)).addView(child, info.cellX, info.cellY,
                info.spanX, info.spanY);
    }

    /**
     * Returns the view on any screen whose tag is tag, or null.
     */
    View getViewForTag(Object tag) {
        for (int screen = 0; screen < getChildCount(); screen++) {
            CellLayout layout = (CellLayout) getChildAt(screen);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                // Compares by identity, so only the very same tag object matches, not an equal
                // one.
                if (child.getTag() == tag) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every screen gets exactly the workspace's size, whatever its own layout params ask
            // for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mFirstLayout) {
            // For example, screen 2 at width 480 starts at scroll x 960.
            scrollTo(mCurrentScreen * width, 0);
            mFirstLayout = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Screens go left to right at multiples of their width; snapToScreen and findDropCell rely
        // on screen i starting at i times the width.
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int childWidth = child.getMeasuredWidth();
            child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
            childLeft += childWidth;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mDownMotionX = x;
                // A finger that lands while a snap is still moving is taken at once, so it catches
                // the pages instead of reaching a child.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST && Math.abs(x - mDownMotionX) > mTouchSlop) {
                    startScrolling(x);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        return mTouchState != TOUCH_STATE_REST;
    }

    private void startScrolling(float x) {
        mTouchState = TOUCH_STATE_SCROLLING;
        // Resetting the last x to the point where the slop was passed keeps the first scroll step
        // from jumping by the slop distance.
        mLastMotionX = x;
        mPanelIndicator.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            // One tracker per gesture; it is recycled on ACTION_UP.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    // Stops a running snap where it is, so the finger takes over.
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                mDownMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST && Math.abs(x - mDownMotionX) > mTouchSlop) {
                    startScrolling(x);
                }
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // A finger moving left gives a positive delta, scrolling toward the next
                    // screen: from 300 to 280 scrolls right by 20 pixels.
                    final int deltaX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // Units of 1000 give pixels per second, capped at the system's maximum fling
                    // velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    final int velocityX = (int) mVelocityTracker.getXVelocity();
                    // Past a third of the width, or a fling, pages; anything less settles back.
                    final float moved = x - mDownMotionX;
                    // A positive velocityX means the finger moved right, which reveals the
                    // previous screen. At width 480, a slow drag of 200 px to the right passes 160
                    // and pages back, while 100 px settles on the same screen. On the first or
                    // last screen, snapToScreen clamps and the page settles back.
                    if (velocityX > SNAP_VELOCITY || moved > getWidth() / 3) {
                        snapToScreen(mCurrentScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY || moved < -getWidth() / 3) {
                        snapToScreen(mCurrentScreen + 1);
                    } else {
                        snapToScreen(mCurrentScreen);
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // A cancelled gesture settles back on the current screen, however far it
                    // moved.
                    snapToScreen(mCurrentScreen);
                }
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return true;
    }

    /**
     * Settles on whichScreen, kept within the screens; the farther it is, the less the
     * interpolator overshoots.
     */
    void snapToScreen(int whichScreen) {
        // With 3 screens, -1 becomes 0 and 5 becomes 2.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mScrollInterpolator.setDistance(Math.abs(whichScreen - mCurrentScreen));
        mNextScreen = whichScreen;
        mPanelIndicator.show();

        final int delta = whichScreen * getWidth() - getScrollX();
        // The duration grows with distance: from scroll x 480 to screen 2 at width 480, delta is
        // 480 and the scroll lasts 780 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, 300 + Math.abs(delta));
        // Removing first keeps a single runnable in flight, so repeated snaps don't advance the
        // scroller twice a frame.
        removeCallbacks(mScrollRunnable);
        postOnAnimation(mScrollRunnable);
    }

    public void scrollLeft() {
        // Steps from the pending target while a snap is under way, so repeated calls during a drag
        // resting at an edge move one screen further each time.
        snapToScreen((mNextScreen == INVALID_SCREEN ? mCurrentScreen : mNextScreen) - 1);
    }

    public void scrollRight() {
        snapToScreen((mNextScreen == INVALID_SCREEN ? mCurrentScreen : mNextScreen) + 1);
    }

    /**
     * The vacant cell of the current screen under (x, y), in this view's scrolled coordinates, or
     * null.
     */
    private int[] findDropCell(int x, int y, Object dragInfo) {
        // Only applications can be dropped; anything else is refused by acceptDrop and ignored by
        // onDrop.
        if (!(dragInfo instanceof ApplicationInfo)) {
            return null;
        }
        final CellLayout layout = getCurrentCellLayout();
        // The current layout's left is its screen index times the width, so subtracting maps
        // scrolled x into the layout: at width 480 on screen 2, x 1000 becomes 40.
        final int[] cell = layout.pointToCell(x - layout.getLeft(), y - layout.getTop());
        // Only a free 1 x 1 cell qualifies.
        return cell != null && layout.isVacant(cell[0], cell[1], 1, 1, null) ? cell : null;
    }

    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        return findDropCell(x, y, dragInfo) != null;
    }

    /**
     * Adds a shortcut, a copy of the dropped application's info, on the cell under the drop.
     */
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        // The cell is looked up again here rather than carried over from acceptDrop.
        final int[] cell = findDropCell(x, y, dragInfo);
        if (cell == null) {
            return;
        }
        final ApplicationInfo info = new ApplicationInfo((ApplicationInfo) dragInfo);
        // Screen and cell are set on the new object, so the dragged instance in the drawer keeps
        // its own fields.
        info.screen = mCurrentScreen;
        info.cellX = cell[0];
        info.cellY = cell[1];
        addInScreen(mLauncher.createShortcut(info), info);
        // The view is added before the row is written; addItemToDatabase then gives the info its
        // id.
        LauncherModel.addItemToDatabase(getContext(), info);
    }

    /**
     * No outline is drawn while dragging, so entering, moving over and leaving change nothing.
     */
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
    }

    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
    }

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
    }

    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo, Rect recycle) {
        return null;
    }

    /**
     * Nothing to prepare: each size is applied as onResize reports it.
     */
    public void onResizeStart() {
    }

    /**
     * Gives info.cell the area of info when it is free, or can be freed by moving each 1 x 1 item
     * that it overlaps to the best-ranked free cell of the Relocation map of the direction.
     * Otherwise nothing changes and false is returned.
     */
    public boolean onResize(CellLayout.CellInfo info, int direction, int exception) {
        final CellLayout layout = (CellLayout) getChildAt(info.screen);
        final ArrayList<View> moved = new ArrayList<View>();
        final ArrayList<int[]> targets = new ArrayList<int[]>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Skips the resized view itself and anything outside the requested area.
            if (child == info.cell || !lp.overlaps(info.cellX, info.cellY, info.spanX, info.spanY)) {
                continue;
            }
            // Any overlapped item larger than 1 x 1, or a negative direction, refuses the whole
            // resize.
            if (lp.cellHSpan != 1 || lp.cellVSpan != 1 || direction < 0) {
                return false;
            }
            // Passing the targets found so far keeps two moved items from claiming the same cell.
            final int[] target = findRelocation(layout, info, lp.cellX, lp.cellY,
                    RELOCATION_MAPS[direction], targets);
            if (target == null) {
                return false;
            }
            // Moves are only collected here; nothing changes until every overlapped item has a
            // target, so a refusal leaves the screen as it was.
            moved.add(child);
            targets.add(target);
        }

        for (int i = 0; i < moved.size(); i++) {
            final View child = moved.get(i);
            final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            final ItemInfo item = (ItemInfo) child.getTag();
            // The layout params and the ItemInfo both get the new cell, and each moved item's row
            // is saved at once; the resized item itself is saved only in onResizeEnd.
            lp.cellX = item.cellX = targets.get(i)[0];
            lp.cellY = item.cellY = targets.get(i)[1];
            LauncherModel.updateItemInDatabase(getContext(), item);
        }
        // The resized view takes its new area only after the items in its way have moved.
        applyCellInfo(info);
        return true;
    }

    /**
     * The free cell of the highest rank around (cellX, cellY), outside info's area and the cells
     * already taken by other moved items, or null.
     */
    private int[] findRelocation(CellLayout layout, CellLayout.CellInfo info, int cellX, int cellY,
            int[][] map, ArrayList<int[]> taken) {
        // Ranks 1 to 48 are tried in order over the 7 x 7 map, indexed [dx + 3][dy + 3], so the
        // first free cell of the lowest rank wins. A cell whose map value lies outside 1..48 is
        // never tried.
        for (int rank = 1; rank < 49; rank++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    if (map[dx + 3][dy + 3] != rank) {
                        continue;
                    }
                    final int x = cellX + dx;
                    final int y = cellY + dy;
                    // A cell is free when it is vacant apart from the resized view, lies outside
                    // the requested area, and has not been claimed by another move.
                    boolean free = layout.isVacant(x, y, 1, 1, info.cell)
                            && (x < info.cellX || x >= info.cellX + info.spanX
                                    || y < info.cellY || y >= info.cellY + info.spanY);
                    for (int[] cell : taken) {
                        free &= cell[0] != x || cell[1] != y;
                    }
                    if (free) {
                        return new int[] { x, y };
                    }
                }
            }
        }
        return null;
    }

    /**
     * Makes info's cell and span final and saves them.
     */
    public void onResizeEnd(CellLayout.CellInfo info, int direction, int exception) {
        // Shows the final area before copying it into the ItemInfo and its row.
        applyCellInfo(info);
        final ItemInfo item = (ItemInfo) info.cell.getTag();
        item.cellX = info.cellX;
        item.cellY = info.cellY;
        item.spanX = info.spanX;
        item.spanY = info.spanY;
        LauncherModel.updateItemInDatabase(getContext(), item);
    }

    /**
     * Changes only the layout params; the ItemInfo and database are updated by onResizeEnd, not by
     * each onResize.
     */
    private void applyCellInfo(CellLayout.CellInfo info) {
        final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) info.cell.getLayoutParams();
        lp.cellX = info.cellX;
        lp.cellY = info.cellY;
        lp.cellHSpan = info.spanX;
        lp.cellVSpan = info.spanY;
        // requestLayout makes the CellLayout place the view at its new cell and span.
        info.cell.requestLayout();
    }
}
