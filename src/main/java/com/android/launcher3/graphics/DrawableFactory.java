package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;

import com.android.launcher3.AppInfo;

/**
 * Turns an item's icon bitmap into a drawable. Shared through INSTANCE.get(context).
 */
public class DrawableFactory {

    public static final Holder INSTANCE = new Holder();

    /** Creates the factory on first use. */
    public static class Holder {
        private DrawableFactory mFactory;

        public synchronized DrawableFactory get(Context context) {
            if (mFactory == null) {
                mFactory = new DrawableFactory();
            }
            return mFactory;
        }
    }

    /** An empty drawable while the icon is not loaded yet (iconBitmap null). */
    public Drawable newIcon(Context context, AppInfo info) {
        return new BitmapDrawable(context.getResources(), info.iconBitmap);
    }
}
