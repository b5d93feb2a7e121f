package com.android.launcher3;

/**
 * Ids of the bindable variables, as the data binding compiler would generate them.
 */
public class BR {
    public static final int _all = 0;
    public static final int appInfo = 1;
    public static final int viewState = 2;
    public static final int passedText = 3;
    public static final int searchWebText = 4;
    public static final int model = 5;
    public static final int value = 6;
}
