/*
 * Reads the direction attribute from XML once at construction, defaulting to 0, horizontal. It
 * returns that value from getHandleOrientation and otherwise behaves as a plain ImageView.
 */
package com.motorola.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The handle of the all-apps drawer. Its direction, 0 horizontal or 1 vertical, tells where it
 * stands against the application list.
 */
public class HandleView extends ImageView {
    private static final int ORIENTATION_HORIZONTAL = 0;

    private int mOrientation = ORIENTATION_HORIZONTAL;

    public HandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style attribute. The TypedArray is recycled as soon as
        // the value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HandleView, defStyle, 0);
        mOrientation = a.getInt(R.styleable.HandleView_direction, ORIENTATION_HORIZONTAL);
        a.recycle();
    }

    int getHandleOrientation() {
        return mOrientation;
    }
}
