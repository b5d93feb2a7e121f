/*
 * Builds the concrete contact-row binding over an inflated row_contact tree. The public
 * constructor collects the views into a 12-slot array. The private constructor casts each slot to
 * its field type and hands the views to RowContactBinding. It then clears the root's layout tag,
 * links the binding to the root and marks it dirty. With no variables or observable fields, a
 * rebind only clears mDirtyFlags.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyrovel.launcher.ui.search.QueryHighlightingTextView;
import com.android.launcher3.R;

/**
 * row_contact binds no expression, so the binding only maps views and keeps the dirty flag
 * bookkeeping. ContactsAdapter fills the views itself.
 */
public class RowContactBindingImpl extends RowContactBinding {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root (parentLayout); slots 1 to 11 are found by these ids, 12 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView_contact_photo, 1);
        sViewsWithIds.put(R.id.textView_image_placeholder, 2);
        sViewsWithIds.put(R.id.textView_display_name, 3);
        sViewsWithIds.put(R.id.textView_contact_number, 4);
        sViewsWithIds.put(R.id.imageView_phone_call, 5);
        sViewsWithIds.put(R.id.imageView_message, 6);
        sViewsWithIds.put(R.id.imageView_more, 7);
        sViewsWithIds.put(R.id.socailLayout, 8);
        sViewsWithIds.put(R.id.imageView_whatsapp, 9);
        sViewsWithIds.put(R.id.imageView_telegram, 10);
        sViewsWithIds.put(R.id.imageView_viber, 11);
    }

    /**
     * Starts with every bit set, so the binding counts as pending from construction; invalidateAll
     * narrows it to 1 and executeBindings brings it to 0.
     */
    private long mDirtyFlags = -1L;

    public RowContactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root, puts the root in slot 0 and fills slots 1 to 11
        // by the ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private RowContactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of order to match the superclass parameters. For example, slot 6
        // (imageView_message) becomes the second argument, imageViewMessage. A view whose class
        // differs from its cast throws ClassCastException here.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ImageView) bindings[6]
                , (ImageView) bindings[7]
                , (ImageView) bindings[5]
                , (ImageView) bindings[10]
                , (ImageView) bindings[11]
                , (ImageView) bindings[9]
                , (ConstraintLayout) bindings[0]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[4]
                , (QueryHighlightingTextView) bindings[3]
                , (TextView) bindings[2]
        );
        // Only the root carried a binding tag.
        this.parentLayout.setTag(null);
        // Lets DataBindingUtil.getBinding on the root return this object.
        setRootTag(root);
        // Sets the dirty flag and schedules a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no variables, bit 1 alone marks a full invalidation.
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
        // Only the flags are reset, which ends the pending state.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }
}
