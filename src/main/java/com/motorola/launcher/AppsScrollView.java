/*
 * Draws a bitmap texture tiled behind the content of a scroll view and lets a caller scroll it in
 * steps. The styled-attribute constructor decodes the execute-mode texture. notifyChangeMode later
 * swaps in the execute or edit texture, recycling the old bitmap first. draw tiles whichever
 * texture is current over the visible window, then lets the scroll view paint its content on top.
 * scrollUp and scrollDown add a caller's acceleration to a fixed step.
 */
package com.motorola.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AppsScrollView extends ScrollView implements AppsDragScroller {

    private int mExecuteTextureId;
    private int mEditTextureId;
    // 0 = execute mode, 1 = edit mode
    private int mMode;

    /**
     * Current tiling bitmap, or null when the current mode has no texture. Its size is cached in
     * the next two fields for draw.
     */
    private Bitmap mTexture;
    private int mTextureWidth;
    private int mTextureHeight;
    private Paint mPaint;

    /**
     * Base step in pixels per scroll call. The caller's acceleration is added to it, away from
     * zero.
     */
    private static final int SCROLL_UP_OFFSET = -20;
    private static final int SCROLL_DOWN_OFFSET = 20;

    public AppsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AppsScrollView, defStyle, 0);
        // A missing attribute gives 0, which means no texture for that mode.
        mExecuteTextureId = a.getResourceId(R.styleable.AppsScrollView_execute_texture, 0);
        mEditTextureId = a.getResourceId(R.styleable.AppsScrollView_edit_texture, 0);

        // Only the execute texture is decoded here because the view starts in mode 0. The edit
        // texture is decoded on the first switch to mode 1.
        if(mExecuteTextureId != 0) {
            mTexture = BitmapFactory.decodeResource(getResources(), mExecuteTextureId);
            if (mTexture != null) {
                mTextureWidth = mTexture.getWidth();
                mTextureHeight = mTexture.getHeight();
            }
            mPaint = new Paint();
            mPaint.setDither(false);
        }
        a.recycle();
        mMode = 0;
    }

    public AppsScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    /**
     * Reads no attributes, so both texture ids stay 0 and the view draws no texture in any mode.
     */
    public AppsScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean isOpaque() {
        // Reports opaque only when a texture exists and has no alpha channel, since the tiles then
        // cover the whole view. Without a texture the view stays transparent.
        return mTexture == null ? false : !mTexture.hasAlpha();
    }

    @Override
    public void draw(Canvas canvas) {
        final Bitmap texture = mTexture;
        if (texture != null) {
            final Paint paint = mPaint;
            final int width = getWidth();
            final int height = getHeight();
            final int textureWidth = mTextureWidth;
            final int textureHeight = mTextureHeight;

            // Tiles start at the current scroll offset rather than at 0, so the pattern stays
            // fixed on screen while content scrolls over it. Example: width 480 and texture width
            // 100 give columns at x = 0, 100, 200, 300 and 400.
            for (int x = 0; x < width; x += textureWidth) {
                for (int y = getScrollY(); y < getScrollY() + height; y += textureHeight) {
                    canvas.drawBitmap(texture, x, y, paint);
                }
            }
        }
        // Runs after the tiling so children and scroll bars paint over the texture.
        super.draw(canvas);
    }

    /**
     * A zero delta is skipped. Otherwise it scrolls smoothly or jumps, following the scroll view's
     * own setting.
     */
    private void doScrollY(int scrollY) {
        if(scrollY != 0) {
            if (isSmoothScrollingEnabled()) {
                smoothScrollBy(0, scrollY);
            } else {
                scrollBy (0, scrollY);
            }
        }
    }

    public void scrollDown(int accel)
    {
        // Example: accel 5 scrolls by 20 + 5 = 25 pixels down. A negative accel of -20 gives 0, so
        // nothing moves.
        doScrollY(SCROLL_DOWN_OFFSET + accel);
    }

    public void scrollUp(int accel)
    {
        // Example: accel 5 gives -20 - 5 = -25, which scrolls up by 25 pixels.
        doScrollY(SCROLL_UP_OFFSET - accel);
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise the old bitmap is recycled before the new
     * one is decoded. A mode other than 0 or 1, or a zero texture id, leaves mTexture null, but
     * the new mode is still recorded.
     */
    public void notifyChangeMode(int mode) {
        if(mMode != mode) {
            if(mTexture != null) {
                mTexture.recycle();
                mTexture = null;
            }
            if(mode == 0) {
                if(mExecuteTextureId != 0)
                    mTexture = BitmapFactory.decodeResource(getResources(), mExecuteTextureId);
            } else if(mode == 1) {
                if(mEditTextureId != 0)
                    mTexture = BitmapFactory.decodeResource(getResources(), mEditTextureId);
            }
            if (mTexture != null) {
                mTextureWidth = mTexture.getWidth();
                mTextureHeight = mTexture.getHeight();
            }
            mMode = mode;
        }
    }
}
