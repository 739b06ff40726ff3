/*
 * Stand-in for the device's Motorola app widget size service, which can't be had off the device.
 * It answers the two queries that the launcher's ResizeLayer makes from the platform's
 * AppWidgetProviderInfo of the widget: every span from its minimum size to its maximum resize
 * size, counted in 72 dp units, up to 4 x 4.
 */
package com.motorola.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class MotoAppWidgetManager {
    private static final int MAX_SPAN = 4;

    private final AppWidgetManager mAppWidgetManager;
    private final int mSpanSize;

    private MotoAppWidgetManager(Context context) {
        mAppWidgetManager = AppWidgetManager.getInstance(context);
        mSpanSize = (int) (72 * context.getResources().getDisplayMetrics().density);
    }

    public static MotoAppWidgetManager getInstance(Context context) {
        return new MotoAppWidgetManager(context);
    }

    public int getNumberOfMotoAppWidgetSizes(int appWidgetId) {
        return getMotoAppWidgetSizes(appWidgetId).length / 2;
    }

    /**
     * The allowed sizes as pairs spanX, spanY; none for a widget id that is not bound.
     */
    public int[] getMotoAppWidgetSizes(int appWidgetId) {
        final AppWidgetProviderInfo info = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        if (info == null) {
            return new int[0];
        }
        final int minX = toSpan(info.minWidth);
        final int minY = toSpan(info.minHeight);
        final int maxX = Math.max(minX, toSpan(info.maxResizeWidth));
        final int maxY = Math.max(minY, toSpan(info.maxResizeHeight));
        final int[] sizes = new int[(maxX - minX + 1) * (maxY - minY + 1) * 2];
        int i = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                sizes[i++] = x;
                sizes[i++] = y;
            }
        }
        return sizes;
    }

    private int toSpan(int pixels) {
        return Math.max(1, Math.min(MAX_SPAN, pixels / mSpanSize));
    }
}
