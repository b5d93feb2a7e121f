/*
 * Concrete binding for feed_item that copies a FeedItemModel's title and description into the
 * title and brief TextViews. It uses the same dirty-bit scheme as the other implementations: 0x1
 * marks a new model and 0x2 a full refresh. Setters raise a bit and request a rebind, and
 * executeBindings clears the bits and writes both texts. The root CardView is kept privately
 * because the base class has no field for it.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyrovel.launcher.model.FeedItemModel;
import com.android.launcher3.BR;
import com.android.launcher3.R;

public class FeedItemBindingImpl extends FeedItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0, 1 and 2 are the root, title and brief. They have no entry here and are found
        // through binding tags.
        sViewsWithIds.put(R.id.image, 3);
        sViewsWithIds.put(R.id.image_view, 4);
        sViewsWithIds.put(R.id.showmore, 5);
    }

    /**
     * The root CardView; it is kept only so its binding tag can be cleared.
     */
    @NonNull
    private final CardView mboundView0;
    private long mDirtyFlags = -1L;

    public FeedItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, 0 through 5, matching the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FeedItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 feeds brief and slot 1 feeds title, so the constructor's argument order, not the
        // slot order, decides which field each view lands in.
        super(bindingComponent, root, 0, (TextView) bindings[2], (CardView) bindings[3],
                (ImageView) bindings[4], (TextView) bindings[5], (TextView) bindings[1]);
        // Only the three views found by tag have their tags cleared; the id-mapped views keep
        // theirs.
        this.brief.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x2 makes the next executeBindings write both texts, even if no model was
            // ever set.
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
        if (BR.model == variableId) {
            setModel((FeedItemModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable FeedItemModel Model) {
        this.mModel = Model;
        synchronized (this) {
            // ORing keeps a pending 0x2. Listeners hear of the change before the rebind is
            // scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are taken and cleared in one locked step so a setModel that runs during
            // binding sets a new bit, and that change still gets bound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedItemModel model = mModel;
        String titleValue = null;
        java.lang.String modelDescriptionValue = null;

        // Example: when the model is null both values stay null, and both TextViews are bound with
        // null. A model whose getTitleValue returns "News" puts "News" in title.
        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    titleValue = model.getTitleValue();
                    modelDescriptionValue = model.getDescriptionValue();
                }
        }
        // Both texts are written on either bit, so every new model refreshes title and brief
        // together.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.brief, modelDescriptionValue);
            TextViewBindingAdapter.setText(this.title, titleValue);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
