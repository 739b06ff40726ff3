/*
 * Eases scrolling with a curve that overshoots past 1 before settling; higher tension gives more
 * overshoot, and zero tension gives a plain cubic ease-out.
 */
package com.motorola.launcher;

import android.view.animation.Interpolator;

public class ScrollInterpolator implements Interpolator {
	private static final float DEFAULT_TENSION = 2.6f;
	private float mTension;
	
    public ScrollInterpolator() {
    	mTension = DEFAULT_TENSION;
    }
    
	public ScrollInterpolator(float tension) {
		mTension = tension;
	}
	
	public void setDistance(int delta) {
		// A longer scroll gets a gentler overshoot: a delta of 2 gives a tension of 1.3, and zero
		// or negative deltas keep 2.6.
		mTension = (delta > 0) ? DEFAULT_TENSION / delta : DEFAULT_TENSION;
	}
	
	public void setTension(float tension) {
		mTension = tension;
	}
	
	public void disableSettle() {
		mTension = 0.f;
	}
	
	public float getInterpolation(float t) {
        // _o(t) = t * t * ((tension + 1) * t + tension)
        // o(t) = _o(t - 1) + 1
		t -= 1.0f;
		return t * t * ((mTension + 1) * t + mTension) + 1.0f;
	}
}
