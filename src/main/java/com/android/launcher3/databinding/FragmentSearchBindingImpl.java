/*
 * Concrete binding for fragment_search. It finds the four views and stores them in the base
 * fields, but binds no expressions to them. The dirty bits are raised by invalidateAll and cleared
 * by executeBindings. Nothing else reads them, so one binding pass is enough for
 * hasPendingBindings to turn false.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.BR;
import com.android.launcher3.R;

public class FragmentSearchBindingImpl extends FragmentSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0, the root ConstraintLayout, has no entry and is found through its binding tag.
        sViewsWithIds.put(R.id.container_searchbar_edittext, 1);
        sViewsWithIds.put(com.drupe.launcher.R.id.search_results, 2);
        sViewsWithIds.put(R.id.mainContainer, 3);
    }

    private long mDirtyFlags = -1L;

    public FragmentSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, 0 through 3, matching the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 goes to containerSearchbarEdittext and slot 0, the root, to
        // fragmentSearchParentLayout.
        super(bindingComponent, root, 0, (View) bindings[1], (ConstraintLayout) bindings[0],
                (LinearLayout) bindings[3], (NestedScrollView) bindings[2]);
        // Only the root was found by tag, so only its tag is cleared before setRootTag puts the
        // binding on it.
        this.fragmentSearchParentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value 0x2 only keeps hasPendingBindings true until the first binding pass.
            mDirtyFlags = 0x2L;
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
        // This uses the same id as the activity binding, so one setVariable call works on
        // either.
        if (BR.searchWebText == variableId) {
            setSearchWebText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    // The layout binds nothing to this variable, so no rebind is requested.
    @Override
    public void setSearchWebText(@Nullable String SearchWebText) {
        this.mSearchWebText = SearchWebText;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bits is the only work done here, since no view depends on the stored
        // string.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


}
