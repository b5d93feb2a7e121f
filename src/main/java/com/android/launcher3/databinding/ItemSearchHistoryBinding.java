/*
 * Base binding for the search history item layout, with a delete image view, a history text view
 * and a bindable String value. Every inflate overload ends in DataBindingUtil.inflate with
 * R.layout.item_search_history and fills in the default binding component when the caller gives
 * none. bind wraps a view already inflated from that layout. Subclasses supply setValue, and
 * getValue reads back whatever sits in mValue.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

public abstract class ItemSearchHistoryBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imageDelete;
    @NonNull
    public final android.widget.TextView textSearchHistory;

    // variables
    @Bindable
    protected String mValue;

    /**
     * Keeps the two views that the subclass casts out of its mapped bindings array.
     * _localFieldCount is handed to ViewDataBinding unchanged.
     */
    protected ItemSearchHistoryBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView imageDelete, android.widget.TextView textSearchHistory) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageDelete = imageDelete;
        this.textSearchHistory = textSearchHistory;
    }

    public abstract void setValue(@Nullable String Value);

    /**
     * Returns mValue as last stored, which is null until a value has been set.
     */
    @Nullable
    public String getValue() {
        return mValue;
    }

    @NonNull
    public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemSearchHistoryBinding>inflate(inflater, R.layout.item_search_history, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, so the returned root view is not
        // added to any parent and the caller must attach it.
        return DataBindingUtil.<ItemSearchHistoryBinding>inflate(inflater, R.layout.item_search_history, null, false, bindingComponent);
    }

    public static ItemSearchHistoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSearchHistoryBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // The layout id passed here is the one the binding is looked up against, so the view
        // should be the root of an item_search_history layout.
        return (ItemSearchHistoryBinding)bind(bindingComponent, view, R.layout.item_search_history);
    }
}
