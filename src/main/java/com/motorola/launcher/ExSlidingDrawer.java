/*
 * Narrows which touches on a closed sliding drawer's handle may drag or click it. onLayout records
 * the size, the orientation (portrait when width is at most height) and the handle view, so it
 * must run before any touch arrives. On each ACTION_DOWN inside the handle of a closed, still
 * drawer, the touch coordinate along the width (portrait) or height (landscape) decides whether
 * mByPass lets the gesture through. The flag then gates both interception and touch handling for
 * that gesture. A blocked touch also makes the handle unfocusable and unclickable until a later
 * down lands in the allowed band.
 */
package com.motorola.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

public class ExSlidingDrawer extends SlidingDrawer {
    private int mWidth;
    private int mHeight;
    private View mHandle;
    private boolean mPortrait;
    private final Rect mFrame = new Rect();
    /**
     * Decides whether touch events reach SlidingDrawer. It keeps its value across gestures until a
     * down inside the handle of a closed, still drawer changes it.
     */
    private boolean mByPass = true;

    public ExSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPortrait = true;
    }

    public ExSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPortrait = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mWidth = this.getWidth();
        mHeight = this.getHeight();
        mPortrait = mWidth <= mHeight;
        super.onLayout(changed, l, t, r, b);
        // The handle is fetched after super lays out, so later hit tests use its current bounds.
        mHandle = getHandle();
    }

    // Only touches on the middle third of the handle reach the drawer.
    @Override 
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final Rect frame = mFrame;
        // A down while the drawer is open or animating, or one outside the handle's frame, leaves
        // mByPass as the previous gesture set it.
        if(action == MotionEvent.ACTION_DOWN && !isMoving()) {
            if(!isOpened()) {
                // The handle's hit rectangle is in this view's coordinates, the same space as the
                // event's x and y.
                mHandle.getHitRect(frame);
                float x = event.getX();
                float y = event.getY();
                if(frame.contains((int)x,(int)y)) {
                    if(mPortrait) {
                        // Integer division sets the band. Example: width 480 gives 160 to 320, so
                        // x = 100 is blocked and x = 200 passes.
                        if(x < (mWidth/3) || x > (mWidth/3 *2)) {
                            mByPass = false;
                            mHandle.setFocusable(false);
                            mHandle.setClickable(false);
                        } else {
                            // Re-enables the handle only if an earlier down had disabled it.
                            if(!mByPass) {
                                mByPass = true;
                                mHandle.setFocusable(true);
                                mHandle.setClickable(true);
                            }
                        }
                    } else {
                        if(y < (mHeight/3) || y > (mHeight/3 *2)) {
                            mByPass = false;
                            mHandle.setFocusable(false);
                            mHandle.setClickable(false);
                        } else {
                            if(!mByPass) {
                                mByPass = true;
                                mHandle.setFocusable(true);
                                mHandle.setClickable(true);
                            }
                        }
                    }
                }
            }
        }

        // Returning false here and in onTouchEvent hands a blocked gesture to other views instead
        // of to the drawer.
        if(!mByPass) return false;
        return super.onInterceptTouchEvent(event);
    }

    @Override 
    public boolean onTouchEvent(MotionEvent event) { 
        if(!mByPass) return false;
        return super.onTouchEvent(event);
    }
}
