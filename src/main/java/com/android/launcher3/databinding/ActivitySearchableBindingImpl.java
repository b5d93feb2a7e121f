/*
 * Concrete binding for activity_searchable: it finds the layout's views, stores them in the base
 * fields, and keeps the web-search TextView's text in step with searchWebText. A long of dirty
 * bits records pending work, with 0x1 for a changed variable and 0x2 for a full invalidation.
 * setSearchWebText and invalidateAll raise bits and request a rebind. executeBindings later takes
 * and clears the bits under the lock, then pushes the text. hasPendingBindings is true while any
 * bit is set.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BR;
import com.android.launcher3.R;
import com.nex3z.flowlayout.FlowLayout;

public class ActivitySearchableBindingImpl extends ActivitySearchableBinding {

    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; the constructor reads
     * that array by slot number.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 0 and 1 have no entry. Slot 0 is the root, and slot 1 is the web-search TextView,
        // which mapBindings finds through its binding tag rather than through an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_searchbar_edittext, 2);
        sViewsWithIds.put(com.drupe.launcher.R.id.search_results, 3);
        sViewsWithIds.put(R.id.text_search_history_title, 4);
        sViewsWithIds.put(com.drupe.launcher.R.id.text_delete, 5);
        sViewsWithIds.put(R.id.search_history_group, 6);
        sViewsWithIds.put(com.drupe.launcher.R.id.search_history_content, 7);
        sViewsWithIds.put(R.id.group_search_suggestions, 8);
        sViewsWithIds.put(R.id.flow_suggestions, 9);
        sViewsWithIds.put(com.drupe.launcher.R.id.group_apps, 10);
        sViewsWithIds.put(R.id.textView_text_search_apps, 11);
        sViewsWithIds.put(com.drupe.launcher.R.id.appsContainer, 12);
        sViewsWithIds.put(R.id.group_contact, 13);
        sViewsWithIds.put(com.drupe.launcher.R.id.textView_text_contacts, 14);
        sViewsWithIds.put(com.drupe.launcher.R.id.recycler_view_contacts, 15);
        sViewsWithIds.put(com.drupe.launcher.R.id.group_settings, 16);
        sViewsWithIds.put(R.id.textView_text_settings, 17);
        sViewsWithIds.put(com.drupe.launcher.R.id.flow_container_settings, 18);
        sViewsWithIds.put(R.id.guideline, 19);
    }

    /**
     * Starts with every bit set; the constructor's call to invalidateAll then replaces this with
     * 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivitySearchableBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the size of the bindings array, slots 0 through 19, which matches the highest slot
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ActivitySearchableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast assumes its slot holds that view type. For example, slot 12 must be the
        // appsContainer FlowLayout, and slot 1 becomes textViewTextSearchWeb.
        super(bindingComponent, root, 0, (FlowLayout) bindings[12], (View) bindings[2], (FlowLayout) bindings[18],
                (FlowLayout) bindings[9], (Group) bindings[10], (Group) bindings[13], (Group) bindings[8],
                (Group) bindings[16], (Guideline) bindings[19], (RecyclerView) bindings[15], (FlowLayout) bindings[7],
                (Group) bindings[6], (ConstraintLayout) bindings[0], (NestedScrollView) bindings[3],
                (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[14], (TextView) bindings[11],
                (TextView) bindings[1], (TextView) bindings[17]);
        // The two views located by tag have their tags cleared. setRootTag then tags the root with
        // this binding so the binding can be found from the root view later.
        this.searchParentLayout.setTag(null);
        this.textViewTextSearchWeb.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full refresh. executeBindings tests the mask 0x3, so it treats this bit
            // the same as a change to searchWebText.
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
        // Only searchWebText is accepted. Any other id is refused by returning false.
        if (BR.searchWebText == variableId) {
            setSearchWebText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSearchWebText(@Nullable String SearchWebText) {
        this.mSearchWebText = SearchWebText;
        synchronized (this) {
            // ORing keeps any pending 0x2 bit. Listeners are notified before the rebind is
            // scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.searchWebText);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the bits in one locked step means a setter that runs during
            // binding sets a fresh bit and causes another pass, instead of having its bit wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String searchWebText = mSearchWebText;
        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 = 2, so the text is
        // set to the current value, which is null if it was never set. After setSearchWebText("a")
        // the flags are 0x1 and the text becomes "a".
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.textViewTextSearchWeb, searchWebText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
