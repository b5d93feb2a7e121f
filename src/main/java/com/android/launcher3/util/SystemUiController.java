package com.android.launcher3.util;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;

/**
 * Switches the status and navigation bar icons between light and dark. Several UI states may ask
 * for a look; the highest-numbered state set wins (0 is the base window state).
 */
public class SystemUiController {

    private static final int LIGHT_BARS = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

    private final Window mWindow;
    private final SparseBooleanArray mStates = new SparseBooleanArray();

    public SystemUiController(Window window) {
        mWindow = window;
    }

    /**
     * isDark: the content under the bars is dark (e.g. dark labels on a light wallpaper), so the
     * bar icons are drawn dark.
     */
    public void updateUiState(int uiState, boolean isDark) {
        mStates.put(uiState, isDark);
        boolean darkIcons = mStates.valueAt(mStates.size() - 1);
        View decor = mWindow.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons ? flags | LIGHT_BARS : flags & ~LIGHT_BARS);
    }
}
