/*
 * Declares the two typed view handles of a contact-number row and the static factories that create
 * them. Inflate overloads go through DataBindingUtil.inflate with R.layout.row_contact_number, and
 * bind overloads wrap an existing tree. In both cases the library's subclass supplies the views to
 * the protected constructor. Calls without a DataBindingComponent use the default one.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

/**
 * Typed references to one row_contact_number row: the number and the call or message icon.
 */
public abstract class RowContactNumberBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageViewAction;
    @NonNull
    public final TextView textViewContactNumber;

    protected RowContactNumberBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                      ImageView imageViewAction, TextView textViewContactNumber) {
        // Registers the root and the observable field count with ViewDataBinding; the two view
        // fields are then set once.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewAction = imageViewAction;
        this.textViewContactNumber = textViewContactNumber;
    }

    @NonNull
    public static RowContactNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent only supplies layout params; the row is not added to
        // it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowContactNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RowContactNumberBinding>inflate(inflater, R.layout.row_contact_number, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RowContactNumberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowContactNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent, the root's layout attributes get no layout params from the inflater.
        return DataBindingUtil.<RowContactNumberBinding>inflate(inflater, R.layout.row_contact_number, null, false, bindingComponent);
    }

    /**
     * The view must be the root of a row_contact_number layout.
     */
    public static RowContactNumberBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowContactNumberBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the library's binding for row_contact_number is a
        // RowContactNumberBinding.
        return (RowContactNumberBinding) bind(bindingComponent, view, R.layout.row_contact_number);
    }
}
