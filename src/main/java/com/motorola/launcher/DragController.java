package com.motorola.launcher;

import android.view.View;

/**
 * Class for initiating a drag within a view or across multiple views.
 */
public interface DragController {
    
    /**
     * Values for the dragAction argument of startDrag and DragListener.onDragStart: move the item,
     * or copy it and keep the original.
     */
    public final static int DRAG_ACTION_MOVE = 0;
    public final static int DRAG_ACTION_COPY = 1;

    /**
     * Interface to receive notifications when a drag starts or stops
     */
    interface DragListener {        
        /**
         * A drag has begun
         * 
         * @param source An object representing where the drag originated
         * @param info The data associated with the object that is being dragged
         * @param dragAction The drag action: either {@link DragController#DRAG_ACTION_MOVE}
         *        or {@link DragController#DRAG_ACTION_COPY}
         */
        void onDragStart(View view, DragSource source, Object info, int dragAction);
        
        /**
         * The drag has ended
         */
        void onDragEnd();
    }
    
    /**
     * Starts a drag.  A drag can have objects or images to be dropped as one 
     * of the drop targets.
     * 
     * @param view The View that will be used to represent this object while it is dragged
     * @param source An object representing where the drag originated
     * @param dragInfo The data associated with the object that is being dragged
     * @param dragAction The drag action: either {@link DragController#DRAG_ACTION_MOVE}
     *        or {@link DragController#DRAG_ACTION_COPY}
     */
    void startDrag(View view, DragSource source, Object dragInfo, int dragAction, boolean changeFocus);

}
