/*
 * Binding for the web search layout. The constructor maps the view tree into ten slots, passes
 * them to the superclass fields and schedules a first full bind. setPassedText and setVariable
 * record a change as a dirty bit and request a rebind; executeBindings later takes and clears the
 * bits under the object lock and writes the stored text to textViewTextSearchWeb. No observable
 * fields are tracked, so only these setters cause updates.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BR;
import com.android.launcher3.R;

/**
 * Binds passedText into the "search web for" text. Bit 0x1 marks a new passedText and 0x2 a full
 * invalidation; either one refreshes the text.
 */
public class LayoutWebsearchBindingImpl extends LayoutWebsearchBinding {

    /**
     * The layout has no include tags, so mapBindings has no included bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root and slot 1 the tagged text; the rest are found by id, 10 slots in all.
        sViewsWithIds = new SparseIntArray();
        // Each value is a slot index in the bindings array and must match the casts in the private
        // constructor; for example, slot 9 is cast to RecyclerView.
        sViewsWithIds.put(R.id.layout_text_search_web, 2);
        sViewsWithIds.put(R.id.imageView2, 3);
        sViewsWithIds.put(R.id.webicon, 4);
        sViewsWithIds.put(R.id.view_background_loading_web_search, 5);
        sViewsWithIds.put(R.id.imageView_loading_web_search, 6);
        sViewsWithIds.put(R.id.group_loading_web_search, 7);
        sViewsWithIds.put(R.id.layout_result, 8);
        sViewsWithIds.put(R.id.webResultRec, 9);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 2L.
     */
    private long mDirtyFlags = -1L;

    public LayoutWebsearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills a 10-slot array, so the views are not looked
        // up again later.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private LayoutWebsearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, which is why onFieldChange never has
        // anything to handle.
        super(bindingComponent, root, 0
                , (Group) bindings[7]
                , (ImageView) bindings[3]
                , (AppCompatImageView) bindings[6]
                , (ConstraintLayout) bindings[8]
                , (ConstraintLayout) bindings[2]
                , (TextView) bindings[1]
                , (View) bindings[5]
                , (RecyclerView) bindings[9]
                , (ImageView) bindings[4]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the tags that mapBindings used frees them for app code; setRootTag then links
        // the root view back to this binding.
        this.mboundView0.setTag(null);
        this.textViewTextSearchWeb.setTag(null);
        setRootTag(root);
        // Marks a full bind, so passedText, null at first, is written to the view on the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed; a pending bit 1 is dropped, but executeBindings
            // refreshes on either bit, so the text is still updated.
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
        // Only BR.passedText is accepted; any other id, such as BR.model, returns false and
        // changes nothing.
        if (BR.passedText == variableId) {
            setPassedText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPassedText(@Nullable String PassedText) {
        this.mPassedText = PassedText;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Observers of this binding object are notified before the rebind that updates the view is
        // scheduled.
        notifyPropertyChanged(BR.passedText);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, so a setter that runs after this
            // point sets a new bit and gets another pass.
            mDirtyFlags = 0;
        }
        String passedText = mPassedText;

        // 3L is 1L | 2L, so a new passedText and an invalidateAll both refresh the text; with
        // neither bit set, the view is left as it is.
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(this.textViewTextSearchWeb, passedText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with zero observed fields, no change callback can arrive for this binding.
        return false;
    }
}
