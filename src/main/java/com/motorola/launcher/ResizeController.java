/*
 * Declares a resize starter with a pluggable listener that gets start, per-step and end callbacks
 * carrying the cell, direction and exception code.
 */
package com.motorola.launcher;

public interface ResizeController {
	void startResize(CellLayout.CellInfo info, int itemType);
	void setResizeListener(ResizeListener listener);

	interface ResizeListener {
		public boolean onResize(CellLayout.CellInfo info, int direction, int resizeException);
		public void onResizeEnd(CellLayout.CellInfo info, int direction, int resizeException);
		public void onResizeStart();
	}	
}
