package com.android.launcher3.icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.ItemInfoWithIcon;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads activity icons off the main thread into square bitmaps of the grid icon size and keeps
 * them by component, so a reload of the app list does not fetch them again.
 */
public class IconCache {

    /** Told on the main thread when an item's icon has been loaded. */
    public interface ItemInfoUpdateReceiver {
        void reapplyItemInfo(ItemInfoWithIcon info);
    }

    // One worker for all instances; only it touches mCache.
    private static final Executor ICON_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final int mIconSize;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();

    public IconCache(Context context, int iconSize) {
        mContext = context;
        mIconSize = iconSize;
    }

    public void updateIconInBackground(ItemInfoUpdateReceiver receiver, ItemInfoWithIcon info) {
        ICON_EXECUTOR.execute(() -> {
            ComponentName component = info.getTargetComponent();
            Bitmap icon = mCache.get(component);
            if (icon == null) {
                icon = toBitmap(loadIcon(component));
                mCache.put(component, icon);
            }
            info.iconBitmap = icon;
            mMainHandler.post(() -> receiver.reapplyItemInfo(info));
        });
    }

    private Drawable loadIcon(ComponentName component) {
        PackageManager pm = mContext.getPackageManager();
        try {
            return pm.getActivityIcon(component);
        } catch (PackageManager.NameNotFoundException e) {
            // The app went away meanwhile.
            return pm.getDefaultActivityIcon();
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, mIconSize, mIconSize);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
