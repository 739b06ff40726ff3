/*
 * Declares the two no-argument calls, scroll left and scroll right, that implementers provide.
 */
package com.motorola.launcher;

public interface DragScroller {
    void scrollLeft();
    void scrollRight();
}
