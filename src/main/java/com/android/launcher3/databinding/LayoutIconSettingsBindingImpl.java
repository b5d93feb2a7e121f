/*
 * Holds the views of the settings icon layout and binds no data to them. The constructor locates
 * the icon and name views by id through sViewsWithIds, keeps the root ConstraintLayout and sets
 * mDirtyFlags to 1 through invalidateAll. executeBindings only clears the flags, so a rebind
 * resets the pending state and writes nothing to any view.
 */
package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.R;

public class LayoutIconSettingsBindingImpl extends LayoutIconSettingsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Places the icon at slot 1 and the name view at slot 2 of the 3-slot bindings array. Slot
        // 0 is the root layout.
        sViewsWithIds.put(R.id.imageView_settings_icon, 1);
        sViewsWithIds.put(R.id.textView_settings_name, 2);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Only bit 1, the full-refresh mark, is ever set. The -1 start keeps hasPendingBindings true
     * until invalidateAll runs in the constructor.
     */
    private long mDirtyFlags = -1L;

    public LayoutIconSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutIconSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (com.cyrovel.launcher.ui.search.QueryHighlightingTextView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no variables, the single full-refresh bit is enough to mark the layout as
            // needing a pass.
            mDirtyFlags = 1L;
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
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing the flags here is what lets hasPendingBindings return false after a rebind.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
