package com.android.launcher3;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * An item shown with an icon. The icon is loaded lazily by the IconCache, so iconBitmap stays
 * null until then.
 */
public abstract class ItemInfoWithIcon {

    public Bitmap iconBitmap;

    /** The activity whose icon this item shows. */
    public abstract ComponentName getTargetComponent();

    /** True while the real icon has not been loaded yet. */
    public boolean usingLowResIcon() {
        return iconBitmap == null;
    }
}
