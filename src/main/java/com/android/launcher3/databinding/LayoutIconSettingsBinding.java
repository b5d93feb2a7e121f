/*
 * Base binding for the settings icon layout, holding an ImageView and a QueryHighlightingTextView
 * and no bindable variables. All inflate overloads resolve to DataBindingUtil.inflate with
 * R.layout.layout_icon_settings and use the default binding component when the caller passes none.
 * bind attaches to a view already inflated from that layout, and the casts assume the result
 * belongs to that layout.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyrovel.launcher.ui.search.QueryHighlightingTextView;
import com.android.launcher3.R;

public abstract class LayoutIconSettingsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageViewSettingsIcon;
    @NonNull
    public final QueryHighlightingTextView textViewSettingsName;

    /**
     * Stores the two views that the subclass casts from slots 1 and 2 of its bindings array.
     * _localFieldCount is passed straight to ViewDataBinding.
     */
    protected LayoutIconSettingsBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ImageView imageViewSettingsIcon, QueryHighlightingTextView textViewSettingsName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewSettingsIcon = imageViewSettingsIcon;
        this.textViewSettingsName = textViewSettingsName;
    }

    @NonNull
    public static LayoutIconSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutIconSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated layout is added to root. A null root with
        // attachToRoot false returns a detached view.
        return DataBindingUtil.<LayoutIconSettingsBinding>inflate(inflater, R.layout.layout_icon_settings, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutIconSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutIconSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the caller is responsible for adding the returned
        // root to a view hierarchy.
        return DataBindingUtil.<LayoutIconSettingsBinding>inflate(inflater, R.layout.layout_icon_settings, null, false, bindingComponent);
    }

    public static LayoutIconSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutIconSettingsBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Looks the binding up against layout_icon_settings, so the view should be that layout's
        // root.
        return (LayoutIconSettingsBinding)bind(bindingComponent, view, R.layout.layout_icon_settings);
    }
}
