/*
 * Base binding for the feed_item layout. It holds five view references and a bindable
 * FeedItemModel. The views are title and brief TextViews, a showmore TextView, a CardView named
 * image, and an ImageView. Every inflate and bind overload ends in DataBindingUtil with
 * R.layout.feed_item, and the overloads without a component use the default one. The subclass
 * implements setModel, and getModel returns the stored field.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyrovel.launcher.model.FeedItemModel;
import com.android.launcher3.R;

public abstract class FeedItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView brief;
    @NonNull
    public final CardView image;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView showmore;
    @NonNull
    public final TextView title;
    /**
     * The implementation reads title and description from this model. When it is null, both
     * TextViews are bound with null.
     */
    @Bindable
    protected FeedItemModel mModel;

    /**
     * The views are stored in the fields of the same name. The subclass decides which array slot
     * feeds each one.
     */
    protected FeedItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                              TextView brief, CardView image, ImageView imageView, TextView showmore,
                              TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.brief = brief;
        this.image = image;
        this.imageView = imageView;
        this.showmore = showmore;
        this.title = title;
    }

    /**
     * Implementations store the model and schedule a rebind; the new text shows after the next
     * binding pass, not at once.
     */
    public abstract void setModel(@Nullable FeedItemModel Model);

    @Nullable
    public FeedItemModel getModel() {
        return mModel;
    }

    /**
     * attachToRoot decides whether the inflated card is added to root or only takes root's layout
     * parameters.
     */
    @NonNull
    public static FeedItemBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FeedItemBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup root, boolean attachToRoot,
                                          @Nullable DataBindingComponent component) {
        return DataBindingUtil.<FeedItemBinding>inflate(inflater,
                R.layout.feed_item, root, attachToRoot, component);
    }

    @NonNull
    public static FeedItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with a null root and false, so the card has no parent and no layout parameters from
     * one.
     */
    @NonNull
    public static FeedItemBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable DataBindingComponent component) {
        return DataBindingUtil.<FeedItemBinding>inflate(inflater,
                R.layout.feed_item, null, false, component);
    }

    public static FeedItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The returned ViewDataBinding is cast, which relies on feed_item mapping to FeedItemBinding.
     */
    public static FeedItemBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (FeedItemBinding) bind(component, view, R.layout.feed_item);
    }
}
