package com.motorola.launcher;

import android.graphics.Rect;

/**
 * Interface defining an object that can receive a drag.
 */
public interface DropTarget {
    
    /**
     * Handle an object being dropped on the DropTarget
     * 
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged where the original
     *          touch happened
     * @param yOffset Vertical offset with the object being dragged where the original
     *          touch happened
     * @param i Data associated with the object being dragged
     */
    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object i);
    
    /**
     * Called when a drag first moves over this target. The arguments mean the same as in onDrop.
     */
    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * Called for each move while the drag stays over this target.
     */
    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * Called when the drag leaves this target.
     */
    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);    

    /**
     * Check if a drop action can occur at, or near, the requested location.
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged where the original
     *          touch happened
     * @param yOffset Vertical offset with the object being dragged where the original
     *          touch happened
     * @param dragInfo Data associated with the object being dragged
     */
    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    
    /**
     *  Estimate the surface area where this object would land if dropped at the given location. 
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged where the original
     *          touch happened
     * @param yOffset Vertical offset with the object being dragged where the original
     *          touch happened
     * @param dragInfo Data associated with the object being dragged
     * @param recycle {@link Rect} object to be possibly be recycled. 
     * @return Estimated area that would be occupied if object was dropped at the given location
     */
    Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo, Rect recycle);
}
