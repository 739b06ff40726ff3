/*
 * Runs a drag-and-drop reordering of applications inside a list. startAppsDrag snapshots the
 * touched view into an enlarged bitmap, removes the application from the model and marks the layer
 * as dragging, so onInterceptTouchEvent claims the rest of the gesture. onTouchEvent moves the
 * bitmap with the finger, hit-tests the app container for an AppsDropTarget and sends it enter,
 * over and exit calls. Holding the finger near the top or bottom edge schedules ScrollRunnable,
 * which scrolls through the AppsDragScroller at a growing speed. On release appsDrop lets an
 * accepting target insert the application at its position; otherwise endAppsDrag puts it back at
 * its original index. All setters must be called before layout or a drag, because these paths read
 * the launcher, handle, buttons, scroller, root and container without null checks.
 */
package com.motorola.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * FrameLayout that in addition to dispatching dragging related signals
 * to its children, is responsible for dispatching such signals to
 * the clients wishing to find out about drag events.
 *
 * The container itself takes care of dispatching the event, and it's
 * the responsibility of descendants to have their bounds reported
 * correctly.
 *
 * {@hide}
 */
public class AppsDragLayer extends FrameLayout implements AppsDragController {
 /**
  * Height in pixels of the band that triggers auto-scroll: below the handle at the top and above
  * the button container at the bottom.
  */
 private static final int SCROLL_ZONE = 30;
 /**
  * Milliseconds the finger must stay in a band before the first scroll step; later steps repeat
  * every SCROLL_REPEAT_DELAY ms.
  */
 private static final int SCROLL_DELAY = 600;
 private static final int SCROLL_REPEAT_DELAY = 50;
 /**
  * Added to the acceleration after each scroll step, so successive steps pass 0, 2, 4, ... to the
  * scroller.
  */
 private static final int SCROLL_ACC = 2;
 private static final int VIBRATE_DURATION = 35;
 private Launcher mLauncher;
 private boolean mAppsDragging;
 private float mLastMotionX;
 private float mLastMotionY;
 private float mFirstMotionX;
 private float mFirstMotionY;
 private AppsDropTarget mLastAppsDropTarget;
 /**
  * Holds one of the SCROLL_*_ZONE states; SCROLL_STARTING_IN_ZONE means scrolling has begun and
  * stops drop-target tracking in onTouchEvent.
  */
 private int mScrollState = SCROLL_OUTSIDE_ZONE;
 private ScrollRunnable mScrollRunnable = new ScrollRunnable();
 private AppsDragScroller mAppsDragScroller;
 /**
  * Directions for ScrollRunnable; these share numeric values with the zone states, but the two
  * sets are never compared with each other.
  */
 private static final int SCROLL_UP = 0;
 private static final int SCROLL_DOWN = 1;
 private static final int SCROLL_OUTSIDE_ZONE = 0;
 private static final int SCROLL_WAITING_IN_ZONE = 1;
 private static final int SCROLL_STARTING_IN_ZONE = 2;
 private final Rect mRect = new Rect();
 /**
  * Scratch rectangle: startAppsDrag uses it for the view's position and findDropTarget for each
  * child's hit rect.
  */
 private Rect mDragRect = new Rect();
 /**
  * Point filled by findDropTarget when a target accepts; later exit calls reuse whatever it last
  * held.
  */
 private final int[] mDropCoordinates = new int[2];
 private AppsDragSource mAppsDragSource;
 private Bitmap mDragBitmap = null;
 private Paint mDragPaint = new Paint();
 /**
  * Finger position relative to the dragged view's top-left corner, so the bitmap stays under the
  * finger at the point where it was grabbed.
  */
 private float mTouchOffsetX;
 private float mTouchOffsetY;
 /**
  * Half of how much the enlarged bitmap exceeds the view, subtracted so the larger image stays
  * centred over the view.
  */
 private int mBitmapOffsetX;
 private int mBitmapOffsetY;
 private int mAnimationDuration;
 private long mAnimationStartTime;
 private float mAnimationFrom;
 private float mAnimationTo;
 private int mAnimationType;
 /**
  * Finger offset from the view's centre; hit tests subtract it so the item's centre, not the
  * finger, picks the target.
  */
 private float mCenterOffsetX;
 private float mCenterOffsetY;
 /**
  * Pixels added to the view width when scaling; a 48-pixel-wide view scales by (48 + 24) / 48 =
  * 1.5.
  */
 private static final float DRAG_SCALE = 24.0f;
 private static final int ANIMATION_SCALE_UP_DURATION = 110;
 private static final int ANIMATION_TYPE_SCALE = 1;
 private InputMethodManager mInputMethodManager;
 /**
  * Original list position of the dragged application; -1 once a drop inserted it or endAppsDrag
  * restored it.
  */
 private int mOriginatorIndex;
 /**
  * Ensures the drop runs at most once per drag, since both onInterceptTouchEvent and onTouchEvent
  * handle ACTION_UP.
  */
 private boolean mShouldAppsDrop;
 private Object mAppsDragInfo;
 private ViewGroup mAppRoot;
 private ViewGroup mButtonContainer;
 private HandleView mHandleView;
 private ViewGroup mAppContainer;
 private final Vibrator mVibrator;
 /**
  * Handle height (only when the handle sits above the list) and button container height, measured
  * in onLayout, which move the scroll bands inward.
  */
 private int mHandleOffset = 0;
 private int mButtonOffset = 0;
 /**
  * Grow animation: STARTING until the first frame records its start time, RUNNING while it scales,
  * DONE for a plain draw.
  */
 private static final int ANIMATION_STATE_STARTING = 1;
 private static final int ANIMATION_STATE_RUNNING = 2;
 private static final int ANIMATION_STATE_DONE = 3;
 private int mAnimationState = ANIMATION_STATE_DONE;

 /**
  * Used to create a new DragLayer from XML.
  *
  * @param context The application's context.
  * @param attrs The attribute set containing the Workspace's customization values.
  */
 public AppsDragLayer(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
 }

 public AppsDragLayer(Context context) {
  this(context, null);
 }

 public AppsDragLayer(Context context, AttributeSet attrs) {
  this(context, attrs, 0);
 }

 /**
  * Starts a drag.
  *
  * @param v The view that is being dragged
  * @param position The position the dragged item originated from
  * @param source An object representing where the drag originated
  * @param appsDragInfo The data associated with the object that is being dragged
  */
 public void startAppsDrag(View v, int position, AppsDragSource source, Object appsDragInfo) {
  // Returns before anything changes, so a refused drag neither hides the keyboard nor removes the
  // application.
  if (!mLauncher.isAppEditPossible()) {
   return;
  }
  if (mInputMethodManager == null) {
   mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }
  mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
  // Starting from the view's own scroll offsets and mapping into this layer yields the view's
  // top-left in layer coordinates; mLastMotion comes from the ACTION_DOWN seen by
  // onInterceptTouchEvent.
  Rect r = mDragRect;
  r.set(v.getScrollX(), v.getScrollY(), 0, 0);
  offsetDescendantRectToMyCoords(v, r);
  mTouchOffsetX = mLastMotionX - r.left;
  mTouchOffsetY = mLastMotionY - r.top;
  v.clearFocus();
  v.setPressed(false);
  // Forces the drawing cache on with a transparent background to take a snapshot; a cache built on
  // a different background is dropped first, and the settings are restored after the copy.
  boolean willNotCache = v.willNotCacheDrawing();
  v.setWillNotCacheDrawing(false);
  int color = v.getDrawingCacheBackgroundColor();
  v.setDrawingCacheBackgroundColor(0);
  if (color != 0) {
   v.destroyDrawingCache();
  }
  v.buildDrawingCache();
  Bitmap viewBitmap = v.getDrawingCache();
  int width = viewBitmap.getWidth();
  int height = viewBitmap.getHeight();
  // The bitmap is built at the enlarged size and drawn from 1/scaleFactor up to 1, so it seems to
  // grow from the view's own size; with scale 1.5 it starts at 0.667.
  Matrix scale = new Matrix();
  float scaleFactor = v.getWidth();
  scaleFactor = (scaleFactor + DRAG_SCALE) / scaleFactor;
  scale.setScale(scaleFactor, scaleFactor);
  mAnimationTo = 1.0f;
  mAnimationFrom = 1.0f / scaleFactor;
  mAnimationDuration = ANIMATION_SCALE_UP_DURATION;
  mAnimationState = ANIMATION_STATE_STARTING;
  mAnimationType = ANIMATION_TYPE_SCALE;
  mDragBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, width, height, scale, true);
  v.destroyDrawingCache();
  v.setWillNotCacheDrawing(willNotCache);
  v.setDrawingCacheBackgroundColor(color);
  Bitmap dragBitmap = mDragBitmap;
  // A 48x48 view scaled to 72x72 gives offsets of 12, centring the bigger bitmap on the original.
  mBitmapOffsetX = (dragBitmap.getWidth() - width) / 2;
  mBitmapOffsetY = (dragBitmap.getHeight() - height) / 2;
  mCenterOffsetX = mTouchOffsetX - (width / 2);
  mCenterOffsetY = mTouchOffsetY - (height / 2);
  // Draws the dragged image partly transparent, 208 of 255.
  mDragPaint.setAlpha(208);
  mAppsDragging = true;
  mShouldAppsDrop = true;
  mOriginatorIndex = position;
  mAppsDragSource = source;
  mAppsDragInfo = appsDragInfo;
  // The application leaves the model for the whole drag; endAppsDrag restores it at
  // mOriginatorIndex unless a drop has already inserted it.
  removeApplication(appsDragInfo);
  mVibrator.vibrate(VIBRATE_DURATION);
  invalidate();
 }

 @Override
 public boolean dispatchKeyEvent(KeyEvent event) {
  // While dragging, key events are consumed here and never reach children.
  return mAppsDragging || super.dispatchKeyEvent(event);
 }

 @Override
 protected void dispatchDraw(Canvas canvas) {
  // Children draw first so the dragged bitmap is painted on top of them.
  super.dispatchDraw(canvas);
  if (mAppsDragging && (mDragBitmap != null)) {
   // Start time is taken on the first drawn frame, so the animation's timing begins when drawing
   // does, not when the drag started.
   if (mAnimationState == ANIMATION_STATE_STARTING) {
    mAnimationStartTime = SystemClock.uptimeMillis();
    mAnimationState = ANIMATION_STATE_RUNNING;
   }
   if (mAnimationState == ANIMATION_STATE_RUNNING) {
    // Progress as a fraction of 110 ms: 55 ms gives 0.5, a scale halfway between mAnimationFrom
    // and 1. Once past 1 it is clamped and the state becomes DONE, so later frames take the plain
    // drawBitmap branch.
    float normalized = (float) (SystemClock.uptimeMillis() - mAnimationStartTime) / mAnimationDuration;
    if (normalized >= 1.0f) {
     mAnimationState = ANIMATION_STATE_DONE;
    }
    normalized = Math.min(normalized, 1.0f);
    float value = mAnimationFrom + ((mAnimationTo - mAnimationFrom) * normalized);
    switch (mAnimationType) {
     case ANIMATION_TYPE_SCALE: {
      Bitmap dragBitmap = mDragBitmap;
      canvas.save();
      canvas.translate(mScrollX + mLastMotionX - mTouchOffsetX - mBitmapOffsetX, mScrollY + mLastMotionY - mTouchOffsetY - mBitmapOffsetY);
      // Canvas scaling pivots on the top-left, so shifting by half the shrinkage keeps the
      // bitmap's centre in place.
      canvas.translate(dragBitmap.getWidth() * (1.0f - value) / 2.0f, dragBitmap.getHeight() * (1.0f - value) / 2.0f);
      canvas.scale(value, value);
      canvas.drawBitmap(dragBitmap, 0.0f, 0.0f, mDragPaint);
      canvas.restore();
      break;
     }
    }
    // Requests the next frame so the animation advances without any touch events.
    invalidate();
   } else {
    canvas.drawBitmap(mDragBitmap, mScrollX + mLastMotionX - mTouchOffsetX - mBitmapOffsetX,
      mScrollY + mLastMotionY - mTouchOffsetY - mBitmapOffsetY, mDragPaint);
   }
  }
 }

 /**
  * Acts only while a drag is active, so calls from both touch handlers for one gesture do work
  * only once; the flag is cleared before the bitmap is recycled, so dispatchDraw stops using it.
  */
 private void endAppsDrag() {
  if (mAppsDragging) {
   mAppsDragging = false;
   // The next drag starts outside any band, with no acceleration.
   mScrollState = SCROLL_OUTSIDE_ZONE;
   mScrollRunnable.clearScrollAcc();
   if (mDragBitmap != null) {
    mDragBitmap.recycle();
   }
   // Still set only when no drop inserted the application, which then returns to where it started.
   if (mOriginatorIndex != -1) {
    restoreApplication(mAppsDragInfo, mOriginatorIndex);
    mOriginatorIndex = -1;
   }
  }
 }

 @Override
 protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
  super.onLayout(changed, left, top, right, bottom);
  // Orientation 1 places the handle above the application list
  if (mHandleView.getHandleOrientation() == 1) {
   mHandleOffset = mHandleView.getHeight();
  } else {
   mHandleOffset = 0;
  }
  // Read on every touch to place the bottom scroll band above the button container.
  mButtonOffset = mButtonContainer.getHeight();
 }

 /**
  * Records the down position for startAppsDrag's offsets and returns true while dragging, so later
  * events go to onTouchEvent. Here ACTION_CANCEL attempts a drop just like ACTION_UP.
  */
 @Override
 public boolean onInterceptTouchEvent(MotionEvent ev) {
  final int action = ev.getAction();
  final float x = ev.getX();
  final float y = ev.getY();
  switch (action) {
   case MotionEvent.ACTION_DOWN:
    mLastMotionX = x;
    mLastMotionY = y;
    mLastAppsDropTarget = null;
    mFirstMotionX = x;
    mFirstMotionY = y;
    break;
   case MotionEvent.ACTION_MOVE:
    break;
   case MotionEvent.ACTION_CANCEL:
   case MotionEvent.ACTION_UP:
    removeCallbacks(mScrollRunnable);
    if (mShouldAppsDrop) {
     appsDrop(x, y);
     mShouldAppsDrop = false;
    }
    endAppsDrag();
  }
  return mAppsDragging;
 }

 @Override
 public boolean onTouchEvent(MotionEvent ev) {
  if (!mAppsDragging) {
   return false;
  }
  final int action = ev.getAction();
  final float x = ev.getX();
  final float y = ev.getY();
  switch (action) {
   case MotionEvent.ACTION_DOWN:
    mLastMotionX = x;
    mLastMotionY = y;
    mFirstMotionX = x;
    mFirstMotionY = y;
    // A down inside a band arms the first scroll after SCROLL_DELAY; elsewhere the acceleration
    // and zone state are reset.
    if (y < mHandleOffset + SCROLL_ZONE) {
     mScrollState = SCROLL_WAITING_IN_ZONE;
     mScrollRunnable.setDirection(SCROLL_UP);
     postDelayed(mScrollRunnable, SCROLL_DELAY);
    } else if (y > (getHeight() - SCROLL_ZONE - mButtonOffset)) {
     mScrollState = SCROLL_WAITING_IN_ZONE;
     mScrollRunnable.setDirection(SCROLL_DOWN);
     postDelayed(mScrollRunnable, SCROLL_DELAY);
    } else {
     mScrollRunnable.clearScrollAcc();
     mScrollState = SCROLL_OUTSIDE_ZONE;
    }
    break;
   case MotionEvent.ACTION_MOVE:
    // The dirty rect is the union of the old and new bitmap bounds, padded by one pixel, so only
    // the area the bitmap left and entered is redrawn.
    int scrollX = mScrollX;
    int scrollY = mScrollY;
    float tX = mTouchOffsetX;
    float tY = mTouchOffsetY;
    int oX = mBitmapOffsetX;
    int oY = mBitmapOffsetY;
    float cX = mCenterOffsetX;
    float cY = mCenterOffsetY;
    int left = (int) (scrollX + mLastMotionX - tX - oX);
    int top = (int) (scrollY + mLastMotionY - tY - oY);
    Bitmap dragBitmap = mDragBitmap;
    int width = dragBitmap.getWidth();
    int height = dragBitmap.getHeight();
    Rect rect = mRect;
    rect.set(left - 1, top - 1, left + width + 1, top + height + 1);
    mLastMotionX = x;
    mLastMotionY = y;
    left = (int) (scrollX + x - tX - oX);
    top = (int) (scrollY + y - tY - oY);
    rect.union(left - 1, top - 1, left + width + 1, top + height + 1);
    // Target tracking pauses while auto-scroll runs; ScrollRunnable has already sent exit and
    // cleared mLastAppsDropTarget.
    if (mScrollState != SCROLL_STARTING_IN_ZONE) {
     int[] coordinates = mDropCoordinates;
     AppsScrollView scroll = (AppsScrollView) mAppsDragScroller;
     ViewGroup appContainer = mAppContainer;
     ViewGroup appRoot = mAppRoot;
     // Maps the item's centre from layer to app-container coordinates: finger x 200, root left 0,
     // scroll 0, container left 10 and centre offset 5 give 185.
     AppsDropTarget target = findDropTarget(appContainer,
       (int) x - appRoot.getLeft() + scroll.getScrollX() - appContainer.getLeft() - (int) cX,
       (int) y - appRoot.getTop() + scroll.getScrollY() - appContainer.getTop() - (int) cY, coordinates);
     if (target != null) {
      // The same target gets over; a new target gets exit sent to the old one first, then enter;
      // no target just sends exit to the old one.
      if (target.equals(mLastAppsDropTarget)) {
       target.onAppsDragOver(mAppsDragSource, coordinates[0], coordinates[1], mAppsDragInfo);
      } else {
       if (mLastAppsDropTarget != null) {
        mLastAppsDropTarget.onAppsDragExit(mAppsDragSource, coordinates[0], coordinates[1], mAppsDragInfo);
       }
       target.onAppsDragEnter(mAppsDragSource, coordinates[0], coordinates[1], mAppsDragInfo);
      }
     } else {
      if (mLastAppsDropTarget != null) {
       mLastAppsDropTarget.onAppsDragExit(mAppsDragSource, coordinates[0], coordinates[1], mAppsDragInfo);
      }
     }
     if (target != null) {
      target.estimateDropLocation(mAppsDragSource, mAppsDragInfo);
     }
     mLastAppsDropTarget = target;
    }
    invalidate(rect);
    // Entering a band from outside arms scrolling once; staying in it does not repost; leaving it
    // cancels pending or repeating steps and resets the acceleration.
    if (y < mHandleOffset + SCROLL_ZONE) {
     if (mScrollState == SCROLL_OUTSIDE_ZONE) {
      mScrollState = SCROLL_WAITING_IN_ZONE;
      mScrollRunnable.setDirection(SCROLL_UP);
      postDelayed(mScrollRunnable, SCROLL_DELAY);
     }
    } else if (y > (getHeight() - SCROLL_ZONE - mButtonOffset)) {
     if (mScrollState == SCROLL_OUTSIDE_ZONE) {
      mScrollState = SCROLL_WAITING_IN_ZONE;
      mScrollRunnable.setDirection(SCROLL_DOWN);
      postDelayed(mScrollRunnable, SCROLL_DELAY);
     }
    } else {
     if ((mScrollState == SCROLL_WAITING_IN_ZONE) || (mScrollState == SCROLL_STARTING_IN_ZONE)) {
      mScrollState = SCROLL_OUTSIDE_ZONE;
      mScrollRunnable.setDirection(SCROLL_UP);
      mScrollRunnable.clearScrollAcc();
      removeCallbacks(mScrollRunnable);
     }
    }
    break;
   case MotionEvent.ACTION_UP:
    removeCallbacks(mScrollRunnable);
    if (mShouldAppsDrop) {
     appsDrop(x, y);
     mShouldAppsDrop = false;
    }
    endAppsDrag();
    invalidate();
    break;
   // Ends the drag without a drop, so endAppsDrag returns the application to its original index.
   case MotionEvent.ACTION_CANCEL:
    removeCallbacks(mScrollRunnable);
    mShouldAppsDrop = false;
    endAppsDrag();
    invalidate();
  }
  return true;
 }

 /**
  * Uses the same centre-based mapping as onTouchEvent; it reports true whenever a target is found,
  * accepted or not.
  */
 private boolean appsDrop(float x, float y) {
  boolean dropped = false;
  // Move the item from the old container to the new container
  int[] coordinates = mDropCoordinates;
  AppsScrollView scroll = (AppsScrollView) mAppsDragScroller;
  ViewGroup appContainer = mAppContainer;
  ViewGroup appRoot = mAppRoot;
  float cX = mCenterOffsetX;
  float cY = mCenterOffsetY;
  AppsDropTarget target = findDropTarget(appContainer,
    (int) x - appRoot.getLeft() + scroll.getScrollX() - appContainer.getLeft() - (int) cX,
    (int) y - appRoot.getTop() + scroll.getScrollY() - appContainer.getTop() - (int) cY, coordinates);
  if (target != null) {
   // Exit is sent first so the target can clear its drag-over state before it handles the drop.
   target.onAppsDragExit(mAppsDragSource, coordinates[0], coordinates[1], mAppsDragInfo);
   if (target.acceptAppsDrop(mAppsDragSource, coordinates[0], coordinates[1], mAppsDragInfo)) {
    target.onAppsDrop(mAppsDragSource, coordinates[0], coordinates[1], mAppsDragInfo);
    int targetPos = target.getAppsDropTargetPosition();
    // Clearing mOriginatorIndex after inserting stops endAppsDrag from restoring the application a
    // second time.
    insertApplication(mAppsDragInfo, targetPos);
    mOriginatorIndex = -1;
    dropped = true;
   } else {
    // The source is told the drop failed; the item goes back later because mOriginatorIndex is
    // still set. The target is cast to View here.
    mAppsDragSource.onAppsDropCompleted((View) target, false);
    dropped = true;
   }
  }
  return dropped;
 }

 /**
  * Searches from this layer itself, using coordinates relative to it.
  */
 AppsDropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
  return findDropTarget(this, x, y, dropCoordinates);
 }

 /**
  * Walks children from last to first, so the child drawn on top wins, and descends into plain
  * ViewGroups with the point made relative to them. The first visible AppsDropTarget under the
  * point decides: accepted, its point is stored and it is returned; refused, null is returned and
  * later siblings are not searched.
  */
 AppsDropTarget findDropTarget(ViewGroup container, int x, int y, int[] dropCoordinates) {
  AppsDropTarget target = null;
  Rect r = mDragRect;
  final int count = container.getChildCount();
  final int containScrollX = container.getScrollX();
  final int containScrollY = container.getScrollY();
  final int scrolledX = x + containScrollX;
  final int scrolledY = y + containScrollY;
  for (int i = count - 1; i >= 0; i--) {
   View child = container.getChildAt(i);
   if (child.getVisibility() == VISIBLE) {
    child.getHitRect(r);
    if (r.contains(scrolledX, scrolledY)) {
     if ((child instanceof ViewGroup) && !(child instanceof AppsDropTarget)) {
      ViewGroup vg = (ViewGroup) child;
      x = scrolledX -vg.getLeft();
      y = scrolledY -vg.getTop();
      target = findDropTarget(vg, x, y, dropCoordinates);
     }
     if (target != null) {
      return target;
     }
     if (child instanceof AppsDropTarget) {
      AppsDropTarget acceptable = (AppsDropTarget) child;
      if (acceptable.acceptAppsDrop(mAppsDragSource, x, y, mAppsDragInfo)) {
       target = acceptable;
       dropCoordinates[0] = x;
       dropCoordinates[1] = y;
       return target;
      } else {
       return null;
      }
     }
    }
   }
  }
  return target;
 }

 /**
  * The three model calls cast the drag data to ApplicationInfo, so drags started here must carry
  * one.
  */
 private int removeApplication(Object appsDragInfo) {
  return Launcher.getModel().removeApplication(mLauncher, (ApplicationInfo) appsDragInfo);
 }

 private int insertApplication(Object appsDragInfo, int position) {
  return Launcher.getModel().insertApplication(mLauncher, (ApplicationInfo) appsDragInfo, position);
 }

 private void restoreApplication(Object appsDragInfo, int position) {
  Launcher.getModel().restoreApplication(mLauncher, (ApplicationInfo) appsDragInfo, position);
 }

 public void setLauncher(Launcher launcher) {
  mLauncher = launcher;
 }

 public void setHandleView(HandleView handle) {
  mHandleView = handle;
 }

 public void setButtonContainer(ViewGroup container) {
  mButtonContainer = container;
 }

 public void setAppsDragScroller(AppsDragScroller scroller) {
  mAppsDragScroller = scroller;
 }

 public void setAppContainer(ViewGroup appContainer) {
  mAppContainer = appContainer;
 }

 public void setAppRoot(ViewGroup appRoot) {
  mAppRoot = appRoot;
 }

 /**
  * Unlike endAppsDrag alone, this also sends exit to the last target and forgets it.
  */
 protected void cancelDragging() {
  removeCallbacks(mScrollRunnable);
  mShouldAppsDrop = false;
  endAppsDrag();
  invalidate();
  int[] coordinates = mDropCoordinates;
  AppsDropTarget target = mLastAppsDropTarget;
  if (target != null) {
   target.onAppsDragExit(mAppsDragSource, coordinates[0], coordinates[1], mAppsDragInfo);
   mLastAppsDropTarget = null;
  }
 }

 /**
  * Each run sends exit to the current target, since the list moves under the finger, then scrolls
  * by the current acceleration, adds SCROLL_ACC and reposts itself every 50 ms until
  * removeCallbacks stops it. Without a scroller it neither reposts nor changes the zone state.
  */
 private class ScrollRunnable implements Runnable {

  private int mDirection;
  private int mScrollAcc;

  public void run() {
   int[] coordinates = mDropCoordinates;
   AppsDropTarget target = mLastAppsDropTarget;
   if (target != null) {
    target.onAppsDragExit(mAppsDragSource, coordinates[0], coordinates[1], mAppsDragInfo);
    mLastAppsDropTarget = null;
   }
   if (mAppsDragScroller != null) {
    if (mDirection == SCROLL_UP) {
     mAppsDragScroller.scrollUp(mScrollAcc);
    } else {
     mAppsDragScroller.scrollDown(mScrollAcc);
    }
    mScrollAcc += SCROLL_ACC;
    postDelayed(mScrollRunnable, SCROLL_REPEAT_DELAY);
    mScrollState = SCROLL_STARTING_IN_ZONE;
   }
  }

  void setDirection(int direction) {
   mDirection = direction;
  }

  void clearScrollAcc() {
   mScrollAcc = 0;
  }
 }
}
