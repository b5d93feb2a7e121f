package com.android.launcher3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Pixel sizes of the app grid cells, taken from dp/sp values and the display metrics.
 */
public class DeviceProfile {

    public final int allAppsIconSizePx;
    public final int allAppsIconTextSizePx;
    public final int allAppsIconDrawablePaddingPx;
    public final int allAppsCellHeightPx;

    public DeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        allAppsIconSizePx = pxFromDp(48, dm);
        allAppsIconTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);
        allAppsIconDrawablePaddingPx = pxFromDp(8, dm);
        // Icon, gap, one label line and 8dp above and below.
        allAppsCellHeightPx = allAppsIconSizePx + allAppsIconDrawablePaddingPx
                + (int) Math.ceil(allAppsIconTextSizePx * 1.5f) + 2 * pxFromDp(8, dm);
    }

    private static int pxFromDp(float dp, DisplayMetrics dm) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm));
    }
}
