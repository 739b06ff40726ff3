package com.motorola.launcher;

import android.view.View;

/**
 * Interface defining an object that can originate a drag, and a function that's
 * called when drag is complete
 */
public interface DragSource {
    /**
     * This method is called to notify the source object that the drag has ended.
     * @param dragView The View that was being dragged. 
     * @param success Indicates whether the drag was successful, and that the view can be safely deleted.
     * Otherwise the item should be returned to its position.
     */
    void onDropCompleted(View dragView, boolean success);
}
