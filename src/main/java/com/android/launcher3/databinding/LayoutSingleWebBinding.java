/*
 * Base binding for a single web result layout, exposing an image, the main ConstraintLayout and a
 * title text view, with no bindable variables. All inflate overloads end in
 * DataBindingUtil.inflate with R.layout.layout_single_web and supply the default binding component
 * when none is given. bind wraps a view already inflated from that layout.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

public abstract class LayoutSingleWebBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;
    @NonNull
    public final ConstraintLayout layoutMain;
    @NonNull
    public final TextView title;

    /**
     * The argument order is image, layoutMain, title, and subclasses must pass the views in
     * exactly this order.
     */
    protected LayoutSingleWebBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ImageView image, ConstraintLayout layoutMain, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.layoutMain = layoutMain;
        this.title = title;
    }

    @NonNull
    public static LayoutSingleWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutSingleWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot true adds the new layout to root. With false, root is used only for layout
        // parameters and the view stays detached.
        return DataBindingUtil.<LayoutSingleWebBinding>inflate(inflater, R.layout.layout_single_web, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutSingleWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutSingleWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Uses no parent, so the returned root is detached and the caller must add it to a
        // hierarchy.
        return DataBindingUtil.<LayoutSingleWebBinding>inflate(inflater, R.layout.layout_single_web, null, false, bindingComponent);
    }

    public static LayoutSingleWebBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutSingleWebBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Looks the binding up against layout_single_web, so the view should be the root of that
        // layout.
        return (LayoutSingleWebBinding)bind(bindingComponent, view, R.layout.layout_single_web);
    }
}
