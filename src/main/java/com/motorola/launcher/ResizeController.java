package com.motorola.launcher;

/**
 * Resize progress is reported to the one listener set through setResizeListener.
 */
public interface ResizeController {
	void startResize(CellLayout.CellInfo vacant, int mTouchMode);
	void setResizeListener(ResizeListener listener);

	interface ResizeListener {
		public boolean onResize(CellLayout.CellInfo info, int mTouchMode, int deltaX);
		public void onResizeEnd(CellLayout.CellInfo info, int mTouchMode, int finalX);
		public void onResizeStart();
	}	
}
