package com.motorola.launcher;

/**
 * Interface defining an object that can receive a view when dragging.
 *
 * {@hide}
 */
public interface AppsDropTarget {

 // Color and width of the drop hint
 static int HINT_COLOR = 0xFF00FF00;
 /**
  * Interface fields are implicitly public, static and final, so these are constants shared by
  * every implementation.
  */
 static int HINT_WIDTH = 5;

 /**
  * Handle an object being dropped on the AppsDropTarget.
  *
  * @param source DragSource where the drag started
  * @param x X position of the drop on this AppsDropTarget
  * @param y Y position of the drop on this AppsDropTarget
  * @param appsDragInfo The data that identifies the object being dragged
  */
 void onAppsDrop(AppsDragSource source, int x, int y, Object appsDragInfo);

 /**
  * Estimate the surface area where the dragged item would land if dropped.
  *
  * @param source DragSource where the drag started
  * @param appsDragInfo The data associated with the object that is being dragged
  */
 void estimateDropLocation(AppsDragSource source, Object appsDragInfo);

 /**
  * Check if input data, position, or state of AppsDropTarget allows it to accept
  * future onDrop calls. A beginning drag with the same input parameters should give
  * the same accept result as onDrop is eventually called with.
  *
  * @param source DragSource where the drag started
  * @param x X position of the drop on this AppsDropTarget
  * @param y Y position of the drop on this AppsDropTarget
  * @param appsDragInfo The data associated with the object that is being dragged
  * @return boolean True if AppsDropTarget can accept onDrop, false otherwise
  */
 boolean acceptAppsDrop(AppsDragSource source, int x, int y, Object appsDragInfo);

 /**
  * @return the position at which the dropped application is inserted.
  */
 int getAppsDropTargetPosition();

 /**
  * Handle an object being dragged onto the AppsDropTarget.
  *
  * @param source DragSource where the drag started
  * @param x X position of the drop on this AppsDropTarget
  * @param y Y position of the drop on this AppsDropTarget
  * @param appsDragInfo The data associated with the object that is being dragged
  */
 void onAppsDragEnter(AppsDragSource source, int x, int y, Object appsDragInfo);

 /**
  *  Handle an object being dragged away from the AppsDropTarget.
  *
  * @param source DragSource where the drag started
  * @param x X position of the drop on this AppsDropTarget
  * @param y Y position of the drop on this AppsDropTarget
  * @param appsDragInfo The data associated with the object that is being dragged
  */
 void onAppsDragExit(AppsDragSource source, int x, int y, Object appsDragInfo);

 /**
  * Handle an object being dragged over the AppsDropTarget.
  *
  * @param source DragSource where the drag started
  * @param x X position of the drop on this AppsDropTarget
  * @param y Y position of the drop on this AppsDropTarget
  * @param appsDragInfo The data associated with the object that is being dragged
  */
 void onAppsDragOver(AppsDragSource source, int x, int y, Object appsDragInfo);
}
