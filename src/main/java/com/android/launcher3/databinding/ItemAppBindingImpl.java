/*
 * Binds an app item layout, a LinearLayout root holding one TextView, to an AppInfo variable and
 * shows that app's title. The constructor takes both views from the mapped bindings array, clears
 * their tags and marks everything dirty. setAppInfo stores the value, sets dirty bit 1 and
 * requests a rebind. executeBindings later copies and clears the flags under the instance lock,
 * then writes the title into the TextView when either bit 1 or bit 2 is set.
 */
package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.android.launcher3.BR;

public class ItemAppBindingImpl extends ItemAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleText;

    /**
     * Bit 1 marks a changed appInfo and bit 2 marks a full refresh. Starting at -1 keeps
     * hasPendingBindings true until the constructor's invalidateAll replaces it with 2.
     */
    private long mDirtyFlags = -1L;

    public ItemAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for a 2-slot bindings array, with the root LinearLayout at index 0 and the title
        // TextView at index 1. There are no included layouts and no id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only appInfo is accepted. Any other id returns false.
        if (BR.appInfo == variableId) {
            setAppInfo((com.android.launcher3.AppInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAppInfo(@Nullable com.android.launcher3.AppInfo AppInfo) {
        this.mAppInfo = AppInfo;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.appInfo);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.android.launcher3.AppInfo appInfo = mAppInfo;
        java.lang.CharSequence appInfoTitle = null;
        // Mask 3 covers both bits, so a new appInfo or an invalidateAll each rewrite the text.
        // With a null appInfo, appInfoTitle stays null and null is what gets passed to setText.
        if ((dirtyFlags & 3L) != 0) {
            if (appInfo != null) {
                // read appInfo.title
                appInfoTitle = appInfo.title;
            }
        }
        if ((dirtyFlags & 3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, appInfoTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
