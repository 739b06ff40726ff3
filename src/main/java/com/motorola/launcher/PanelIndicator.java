/*
 * Draws a row of page markers for a workspace and highlights the marker of its current screen.
 * Nothing is drawn until setWorkspace supplies the workspace. The view always sizes itself to a
 * fixed box taken from resources. show makes it visible and cancels the fade, while fade starts
 * the fade-out, after which the view hides itself.
 */
package com.motorola.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class PanelIndicator extends View
{
    private Drawable mHighlightDrawable;
    private Drawable mIndicatorDrawable;
    private int mWidth;
    private int mHeight;
    private Animation mAnimation;
    private int mTopPadding;
    private Workspace mWorkspace;
    
    public PanelIndicator(Context context)
    {
        this(context, null);
    }

    public PanelIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PanelIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Resources r = context.getResources();
        mHighlightDrawable = r.getDrawable(R.drawable.sc_navigator_hightlight);
        mIndicatorDrawable = r.getDrawable(R.drawable.sc_navigator);
        mTopPadding = (int)r.getDimension(R.dimen.indicator_top_pad);
        mWidth = (int)r.getDimension(R.dimen.indicator_bg_width);
        mHeight = (int)r.getDimension(R.dimen.indicator_bg_height);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        this.setAnimation(mAnimation);
    }
    /**
     * Ignores the parent's constraints and always measures exactly mWidth by mHeight.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }
    
    /**
     * Overrides draw without calling super, so a missing workspace leaves the view fully blank.
     */
    public void draw(Canvas canvas)
    {
        if (null == mWorkspace)
        {
            return;
        }
        final int bgWidth = mIndicatorDrawable.getIntrinsicWidth();
        final int bgHeight = mIndicatorDrawable.getIntrinsicHeight();
        final int current = mWorkspace.getCurrentScreen();
        Rect r = new Rect();
        this.getDrawingRect(r);
        r.top += mTopPadding;
        r.bottom = r.top + bgHeight;
        // Collapsing the rect to zero width means the first pass of the loop starts the marker at
        // the left edge.
        r.right = r.left;
        // One marker per workspace screen, laid out left to right
        for (int i = 0; i < mWorkspace.getChildCount(); i++)
        {
            r.left = r.right;
            // Markers sit edge to edge with no gap: with three screens and a 10px drawable they
            // span 0–10, 10–20 and 20–30.
            r.right = r.left + bgWidth;
            if (current == i)
            {
                mHighlightDrawable.setBounds(r);
                mHighlightDrawable.draw(canvas);
            }
            else
            {
                mIndicatorDrawable.setBounds(r);
                mIndicatorDrawable.draw(canvas);
            }
        }
    }
    
    protected void onAnimationEnd()
    {
        // Hides the view once the fade finishes, so it does not reappear at full opacity.
        this.setVisibility(View.INVISIBLE);
        ((View)this.getParent()).invalidate();
    }
    
    void show()
    {
        this.setVisibility(View.VISIBLE);
        // Cancels any running fade so the indicator stays visible.
        this.clearAnimation();
        ((View)this.getParent()).invalidate();
    }
    
    void fade()
    {
        this.startAnimation(mAnimation);
        ((View)this.getParent()).invalidate();
    }
    
    void setWorkspace(Workspace workspace)
    {
        mWorkspace = workspace;
    }

}
