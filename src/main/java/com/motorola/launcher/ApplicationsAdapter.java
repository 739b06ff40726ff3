/*
 * Fills the drawer's grid from a list of ApplicationInfo, one TextView per app. It also keeps an
 * animation type and index that a caller sets before a reorder and reads back during layout.
 * clearAnimationType resets only the type.
 */
package com.motorola.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * GridView adapter to show the list of all installed applications, each as its icon above its
 * label. It also carries the transition that AppsGridView.onLayout plays after a reorder.
 */
public class ApplicationsAdapter extends ArrayAdapter<ApplicationInfo> {
    private final LayoutInflater mInflater;

    // 0: no animation, 1: items move forward, 2: items move backward
    private int mAnimationType = 0;
    /**
     * -1 means no index has been set. clearAnimationType leaves the index at its last value.
     */
    private int mAnimationIndex = -1;

    public ApplicationsAdapter(Context context, ArrayList<ApplicationInfo> apps) {
        super(context, 0, apps);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ApplicationInfo info = getItem(position);

        // A recycled view is reused as it is. A new one is inflated with attachToRoot false, so
        // the grid attaches it itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.application, parent, false);
        }

        // The cast requires the root of R.layout.application to be a TextView. createShortcut in
        // Launcher makes the same assumption.
        final TextView textView = (TextView) convertView;
        textView.setCompoundDrawablesWithIntrinsicBounds(null, info.icon, null, null);
        textView.setText(info.title);

        return convertView;
    }

    void setAnimation(int animationType, int animationIndex) {
        mAnimationType = animationType;
        mAnimationIndex = animationIndex;
    }

    int getAnimationType() {
        return mAnimationType;
    }

    int getAnimationIndex() {
        return mAnimationIndex;
    }

    /**
     * Only the type goes back to 0, so a transition that has played is not played again on the
     * next layout.
     */
    void clearAnimationType() {
        mAnimationType = 0;
    }
}
