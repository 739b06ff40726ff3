/*
 * A search bar that, when its text field is clicked, slides itself toward its parent's top-left
 * corner and then launches an external station-list activity just before the slide ends. Each
 * slide lasts as many milliseconds as the view's top offset has pixels, so a bar placed lower
 * slides for longer. stopAnimation undoes a running or held morph by sliding back from the origin.
 * Long presses on the text field are passed on to this view's own long-click handling.
 */
package com.motorola.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SubwaySearch extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener {
    private final String TAG = "SubwaySearch";
    private TextView mSearchText;
    
    /**
     * The morph slides the view to the parent's origin and keeps it there; the unmorph slides it
     * back.
     */
    private Animation mMorphAnimation;
    private Animation mUnmorphAnimation;

    public SubwaySearch(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	setMorphAnimation();
	}

    private void setMorphAnimation() {
        // Both animations share one interpolator, so the slide out and the slide back ease the
        // same way.
        Interpolator interpolator = new AccelerateDecelerateInterpolator();

        mMorphAnimation = new ToParentOriginAnimation();

        mMorphAnimation.setFillBefore(false);
        // Fill-after keeps the view drawn at the parent's origin once the slide finishes, until
        // stopAnimation or clearAnimation removes it.
        mMorphAnimation.setFillAfter(true);
        mMorphAnimation.setInterpolator(interpolator);
        mMorphAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			private static final long TIME_BEFORE_ANIMATION_END = 80;

			private final Runnable mSearchRunnable = new Runnable() {
				public void run() {
					query();
				}
			};

			public void onAnimationStart(Animation animation) {
				
				// Schedules the query 80 ms before the slide ends, with a floor of zero. A
				// duration of 300 starts the activity at 220 ms; a duration of 50 starts it at
				// once.
				getHandler().postDelayed(
						mSearchRunnable,
						Math.max(mMorphAnimation.getDuration() - TIME_BEFORE_ANIMATION_END,
								0));
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
			}
		});
        
        mUnmorphAnimation = new FromParentOriginAnimation();

        // Fill-before applies the starting offset, at the parent's origin, from the first frame of
        // the reverse slide.
        mUnmorphAnimation.setFillBefore(true);
        mUnmorphAnimation.setFillAfter(false);
        mUnmorphAnimation.setInterpolator(interpolator);
        mUnmorphAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {			
			}
			
			public void onAnimationEnd(Animation animation) {
				// Drops the finished reverse slide so the view goes back to plain layout drawing.
				clearAnimation();
			}
		});
    }

	public void stopAnimation() {
		// Acts only while the morph is the current animation; otherwise the call does nothing.
		if (getAnimation() == mMorphAnimation) {
			// A top of zero would give the reverse slide no duration, so the morph is just cleared
			// instead.
			if (getTop() != 0) {
				mUnmorphAnimation.setDuration(getTop());
				startAnimation(mUnmorphAnimation);
			} else {
				clearAnimation();
			}
		}
	}

    public void onClick(View v) {
		if (v == mSearchText) {
			if (getAnimation() != mMorphAnimation) {
				// For example, a top of 120 gives a 120 ms slide. The guard above stops a second
				// tap from restarting the slide and posting another query.
				mMorphAnimation.setDuration(getTop());
				startAnimation(mMorphAnimation);
			}
		}
    }

    private void query() {
        Intent defineIntent = new Intent(Intent.ACTION_VIEW);
	    // Targets an explicit component. If it is missing or refuses the launch, the catches below
	    // show a toast instead of letting the exception escape.
	    defineIntent.setClassName("com.motorola.subway", "com.motorola.subway.StationList");
	    defineIntent.putExtra("com.motorola.subway.searchlist", "");	
		try {
			getContext().startActivity(defineIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Application is not installed on your phone.");
		} catch (SecurityException e) {
			Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Application is not installed on your phone."
					+ defineIntent
					+". Make sure to create a MAIN intent-filter for the corresponding activity or use the exported attribute for this activity.", e);
		}
    }
    
	private class FromParentOriginAnimation extends Animation {
	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        // The offset goes from (-left, -top) at time 0 to zero at time 1. For example, with
	        // left 10 and top 200, the halfway offset is (-5, -100).
	        float dx =  - getLeft() * (1.f - interpolatedTime);
	        float dy =  - getTop() * (1.f - interpolatedTime);
	        
	        t.getMatrix().setTranslate(dx, dy);
	    }
	}

	private class ToParentOriginAnimation extends Animation {
	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        // At time 1 the offset (-left, -top) puts the view's corner on the parent's origin.
	        float dx =  - getLeft() * interpolatedTime;
	        float dy =  - getTop() * interpolatedTime;
	        
	        t.getMatrix().setTranslate(dx, dy);
	    }
	}

    @Override
    public void clearAnimation() {
        // The animation is read before super clears it, because the checks below still need it.
        Animation a = getAnimation();
        if (a != null) {
            super.clearAnimation();
            // unfortunately there is no easy way to check if the layout has
            // completely been cleared and also invalidates the containing
            // ViewGroup. There is no problem with clearing early, only with
            // complex (and time consuming) layouts
            if (a.hasEnded() && a.getFillAfter() && a.willChangeBounds()) {
                ((View)getParent()).invalidate(); 
            } else {
                // Otherwise only this view's own area is redrawn.
                invalidate();
            }
        }            
    }

	public boolean onLongClick(View v) {
		// Hands a long press on the text field to this view's long-click handling.
		return performLongClick();
	}
	
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
        setOnClickListener(this);
        // Child views exist only after inflation finishes, so the text field is looked up and
        // wired here rather than in the constructor.
        mSearchText = (TextView) findViewById(R.id.search_src_text);
        mSearchText.setOnClickListener(this);
        mSearchText.setOnLongClickListener(this); // let the workspace receive touch events
    }
    
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
