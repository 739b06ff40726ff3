package com.motorola.launcher;

import android.view.View;

/**
 * Interface defining an object being dragged by an AppsDragController.
 *
 * At start of a drag (see
 * {@link com.motorola.launcher.AppsDragController#startAppsDrag(
        android.view.View, int, com.motorola.launcher.AppsDragSource, Object)} )
 * and end of a drag (see
 * {@link com.motorola.launcher.AppsDropTarget#onAppsDrop(AppsDragSource, int, int, Object)})
 * the AppsDragController calls the AppsDragSource methods defined here.
 *
 * {@hide}
 */
public interface AppsDragSource {

 /**
  * AppsDragLayer calls this with success false when a target found under the drop point refuses it
  * at drop time.
  */
 void onAppsDropCompleted(View target, boolean success);

 /**
  * Sets the AppsDragController that performs drags for this source.
  */
 void setAppsDragger(AppsDragController dragger);
}
