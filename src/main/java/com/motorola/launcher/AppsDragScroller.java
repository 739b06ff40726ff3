package com.motorola.launcher;

/**
 * Receives auto-scroll steps; h grows by 2 with every repeat while the finger stays in a scroll
 * band.
 */
public interface AppsDragScroller {
 /**
  * Scroll the view up.
  *
  * @param h the current scroll acceleration
  */
 void scrollUp(int h);

 /**
  * Scroll the view down.
  *
  * @param h the current scroll acceleration
  */
 void scrollDown(int h);
}
