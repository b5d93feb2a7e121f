/*
 * Concrete binding for row_contact_number, built over an inflated tree. The private constructor
 * passes slots 2 and 1 to the superclass in parameter order and keeps the root LinearLayout in
 * mboundView0. It then clears the root's layout tag, links the binding to the root and marks it
 * dirty. With nothing to bind, executeBindings only clears mDirtyFlags.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

/**
 * row_contact_number binds no expression; ContactChooserFragment fills the views itself.
 */
public class RowContactNumberBindingImpl extends RowContactNumberBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, slots 1 and 2 are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView_contact_number, 1);
        sViewsWithIds.put(R.id.imageView_action, 2);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * All bits are set at first; invalidateAll narrows it to 1 and executeBindings to 0, after
     * which hasPendingBindings returns false.
     */
    private long mDirtyFlags = -1L;

    public RowContactNumberBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RowContactNumberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag string that identified the root during inflation.
        this.mboundView0.setTag(null);
        // Ties this binding to the root so a later lookup on that view finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so changes never request a rebind.
        return false;
    }
}
