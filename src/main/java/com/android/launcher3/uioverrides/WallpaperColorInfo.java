package com.android.launcher3.uioverrides;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

/**
 * Tells whether the current wallpaper is dark, from the colours the system extracts from it.
 */
public class WallpaperColorInfo {

    private static WallpaperColorInfo sInstance;

    private final WallpaperManager mWallpaperManager;

    private WallpaperColorInfo(Context context) {
        mWallpaperManager = WallpaperManager.getInstance(context);
    }

    public static synchronized WallpaperColorInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WallpaperColorInfo(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * True when the wallpaper's main colour is dark. Wallpaper colours exist from Android 8.1;
     * before that, or without extracted colours, the wallpaper counts as light.
     */
    public boolean isDark() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return false;
        }
        WallpaperColors colors = mWallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        return colors != null && Color.luminance(colors.getPrimaryColor().toArgb()) < 0.5f;
    }
}
