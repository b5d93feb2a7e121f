/*
 * Base binding for the item_app layout. It holds no view references, only a bindable AppInfo that
 * the subclass sets and getAppInfo returns. Its inflate and bind overloads use DataBindingUtil's
 * default component when none is given and end in a call with R.layout.item_app. Callers reach the
 * inflated views through the binding's root rather than through typed fields.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.AppInfo;
import com.android.launcher3.R;

public abstract class ItemAppBinding extends ViewDataBinding {
    @Bindable
    protected AppInfo mAppInfo;

    /**
     * Only the component, root and observable-field count are passed on, because the layout
     * exposes no views as fields.
     */
    protected ItemAppBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Implementations store the AppInfo; whether any view reflects it depends on the concrete
     * binding.
     */
    public abstract void setAppInfo(@Nullable AppInfo AppInfo);

    @Nullable
    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, root only supplies layout parameters for the item.
     */
    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup root, boolean attachToRoot,
                                         @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ItemAppBinding>inflate(inflater,
                R.layout.item_app, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with a null root and false, giving a detached item view.
     */
    @NonNull
    public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ItemAppBinding>inflate(inflater,
                R.layout.item_app, null, false, component);
    }

    public static ItemAppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast relies on item_app mapping to ItemAppBinding.
     */
    public static ItemAppBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (ItemAppBinding) bind(component, view, R.layout.item_app);
    }
}
