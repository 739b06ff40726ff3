package com.motorola.launcher;

import android.view.View;

/**
 * Implemented by AppsDragLayer, which draws the dragged icon and routes drag events to drop
 * targets.
 */
public interface AppsDragController {
 /**
  * A DragController is the object that gets an event start a drag.
  *
  * @param v The view that is being dragged
  * @param position The position the dragged item originated from
  * @param source An object representing where the drag originated
  * @param appsDragInfo The data associated with the object that is being dragged
  */
 public void startAppsDrag(View v, int position, AppsDragSource source, Object appsDragInfo);
}
