/*
 * Positions children on a fixed 4 x 4 grid whose cell size and padding come from dimension
 * resources. Each child's LayoutParams holds its top-left cell and its span. onMeasure sizes a
 * child to span times cell size, and onLayout places it at its cell. pointToCell maps a point to a
 * cell, isVacant tests an area against every child's area, and findVacantArea scans for the first
 * free spot. CellInfo carries a view's cell, span and screen between callers.
 */
package com.motorola.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One home screen: a 4 x 4 grid of cells. Cell (x, y) starts at left padding + x * cellWidth and
 * top padding + y * cellHeight, exactly where ResizeLayer.fillCellCoord puts it.
 */
public class CellLayout extends ViewGroup {
    static final int COUNT_X = 4;
    static final int COUNT_Y = 4;

    /**
     * Read once in the constructor; every cell computation below relies on these four values.
     */
    private final int mCellWidth;
    private final int mCellHeight;
    private final int mTopPadding;
    private final int mLeftPadding;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        mCellWidth = res.getDimensionPixelSize(R.dimen.cellWidth);
        mCellHeight = res.getDimensionPixelSize(R.dimen.cellHeight);
        mTopPadding = res.getDimensionPixelSize(R.dimen.cellLayourTopPadding);
        mLeftPadding = res.getDimensionPixelSize(R.dimen.cellLayourLeftPadding);
    }

    /**
     * Adds child on the cells (cellX, cellY) to (cellX + spanX - 1, cellY + spanY - 1).
     */
    void addView(View child, int cellX, int cellY, int spanX, int spanY) {
        addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
    }

    /**
     * Returns the cell under the point, in this layout's coordinates, or null outside the grid.
     */
    int[] pointToCell(int x, int y) {
        // Integer division truncates toward zero. Without this check, a point 10 pixels left of
        // the padding would give -10 / cellWidth = 0 and land in cell 0.
        if (x < mLeftPadding || y < mTopPadding) {
            return null;
        }
        // Example: left padding 10 and cellWidth 80 with x = 175 gives 165 / 80 = 2, the third
        // column.
        int cellX = (x - mLeftPadding) / mCellWidth;
        int cellY = (y - mTopPadding) / mCellHeight;
        // Points past the last column or row are outside the grid, whatever width the view
        // actually has.
        if (cellX >= COUNT_X || cellY >= COUNT_Y) {
            return null;
        }
        return new int[] { cellX, cellY };
    }

    /**
     * True when the area lies in the grid and no child but ignore covers any of its cells.
     */
    boolean isVacant(int cellX, int cellY, int spanX, int spanY, View ignore) {
        // An area that sticks out of the grid is never vacant. For example, cellX 3 with spanX 2
        // reaches 5, which is more than 4.
        if (cellX < 0 || cellY < 0 || cellX + spanX > COUNT_X || cellY + spanY > COUNT_Y) {
            return false;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Passing a child as ignore keeps that child's own current area from counting as
            // taken. The cast assumes every child carries this class's LayoutParams, as
            // addView(child, cellX, cellY, spanX, spanY) gives it.
            if (child != ignore && ((LayoutParams) child.getLayoutParams())
                    .overlaps(cellX, cellY, spanX, spanY)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first vacant area of the given span, row by row, or null when there is none.
     */
    int[] findVacantArea(int spanX, int spanY) {
        // The scan goes row by row, so the topmost and then leftmost free area wins, and the loop
        // bounds keep the whole area inside the grid. A 2 x 2 area on an empty grid gets (0, 0);
        // with a 1 x 1 item at (0, 0) it gets (1, 0).
        for (int y = 0; y + spanY <= COUNT_Y; y++) {
            for (int x = 0; x + spanX <= COUNT_X; x++) {
                if (isVacant(x, y, spanX, spanY, null)) {
                    return new int[] { x, y };
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes the full size offered rather than the grid's size, so space beyond the
        // grid stays empty.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each child is measured exactly to its span. A 2 x 1 span with 80 x 100 cells
            // measures 160 x 100.
            child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * mCellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.cellVSpan * mCellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // This inverts pointToCell: a child at cell (2, 1) starts at the left padding plus two
            // cell widths and the top padding plus one cell height.
            int left = mLeftPadding + lp.cellX * mCellWidth;
            int top = mTopPadding + lp.cellY * mCellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass the check.
        return p instanceof LayoutParams;
    }

    /**
     * A view on the home screen and the area it covers.
     */
    static final class CellInfo {
        View cell;
        int cellX;
        int cellY;
        int spanX;
        int spanY;
        int screen;
    }

    /**
     * The cell and span of a child.
     */
    static class LayoutParams extends ViewGroup.LayoutParams {
        int cellX;
        int cellY;
        int cellHSpan;
        int cellVSpan;

        LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // MATCH_PARENT is never used for sizing, because onMeasure sizes children from their
            // spans.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        boolean overlaps(int x, int y, int spanX, int spanY) {
            // Half-open ranges are compared on both axes. A child at x 1 with span 2 covers
            // columns 1 and 2; an area at x 3 with span 1 gives 1 < 4 but 3 < 3 is false, so the
            // two do not overlap.
            return cellX < x + spanX && x < cellX + cellHSpan
                    && cellY < y + spanY && y < cellY + cellVSpan;
        }
    }
}
