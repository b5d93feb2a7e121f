package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.launcher3.graphics.DrawableFactory;
import com.android.launcher3.icons.IconCache;

/**
 * An app label with its icon drawn above it.
 */
public class BubbleTextView extends TextView implements IconCache.ItemInfoUpdateReceiver {

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyFromApplicationInfo(AppInfo info) {
        setTag(info);
        setText(info.title);
        Drawable icon = DrawableFactory.INSTANCE.get(getContext()).newIcon(getContext(), info);
        int size = LauncherAppState.getInstance(getContext()).getDeviceProfile().allAppsIconSizePx;
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
    }

    /** The icon arrived; a recycled view that shows another app by now is left alone. */
    @Override
    public void reapplyItemInfo(ItemInfoWithIcon info) {
        if (getTag() == info) {
            applyFromApplicationInfo((AppInfo) info);
        }
    }
}
