/*
 * Adds nothing to AutoCompleteTextView; its two-argument constructor lets layout inflation build
 * it from XML attributes.
 */
package com.motorola.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The text field of the search widgets.
 */
public class SearchAutoCompleteTextView extends AutoCompleteTextView {

    public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
