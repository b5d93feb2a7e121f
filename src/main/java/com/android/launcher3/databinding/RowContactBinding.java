/*
 * Holds typed handles to the views of a contact row and the static factories that create them.
 * Each inflate overload ends in DataBindingUtil.inflate with R.layout.row_contact, and each bind
 * overload wraps a view tree that already exists. In both cases the data binding library builds
 * the concrete subclass, which passes the views it found to the protected constructor. Overloads
 * without a DataBindingComponent use DataBindingUtil's default one. The fields are final and set
 * once, so they point at the same views for the binding's whole life.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyrovel.launcher.ui.search.QueryHighlightingTextView;
import com.android.launcher3.R;

/**
 * Typed references to the views of one row_contact row: the card, photo or placeholder letter,
 * name, number, the call and message actions and the messenger icons behind the "more" arrow.
 */
public abstract class RowContactBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageViewContactPhoto;
    @NonNull
    public final ImageView imageViewMessage;
    @NonNull
    public final ImageView imageViewMore;
    @NonNull
    public final ImageView imageViewPhoneCall;
    @NonNull
    public final ImageView imageViewTelegram;
    @NonNull
    public final ImageView imageViewViber;
    @NonNull
    public final ImageView imageViewWhatsapp;
    @NonNull
    public final ConstraintLayout parentLayout;
    @NonNull
    public final LinearLayout socailLayout;
    @NonNull
    public final TextView textViewContactNumber;
    @NonNull
    public final QueryHighlightingTextView textViewDisplayName;
    @NonNull
    public final TextView textViewImagePlaceholder;

    /**
     * Each view argument is stored in the field of the same name, so the layout must contain every
     * one of them.
     */
    protected RowContactBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                ImageView imageViewContactPhoto, ImageView imageViewMessage,
                                ImageView imageViewMore, ImageView imageViewPhoneCall,
                                ImageView imageViewTelegram, ImageView imageViewViber,
                                ImageView imageViewWhatsapp, ConstraintLayout parentLayout,
                                LinearLayout socailLayout, TextView textViewContactNumber,
                                QueryHighlightingTextView textViewDisplayName,
                                TextView textViewImagePlaceholder) {
        // Registers the root view and the number of observable fields with ViewDataBinding before
        // the view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewContactPhoto = imageViewContactPhoto;
        this.imageViewMessage = imageViewMessage;
        this.imageViewMore = imageViewMore;
        this.imageViewPhoneCall = imageViewPhoneCall;
        this.imageViewTelegram = imageViewTelegram;
        this.imageViewViber = imageViewViber;
        this.imageViewWhatsapp = imageViewWhatsapp;
        this.parentLayout = parentLayout;
        this.socailLayout = socailLayout;
        this.textViewContactNumber = textViewContactNumber;
        this.textViewDisplayName = textViewDisplayName;
        this.textViewImagePlaceholder = textViewImagePlaceholder;
    }

    @NonNull
    public static RowContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With a parent and attachToRoot false, the inflater builds the root's layout params from
        // that parent but does not add the row to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RowContactBinding>inflate(inflater, R.layout.row_contact, root, attachToRoot, bindingComponent);
    }

    /**
     * Same as the two-argument overload with the default component, so the row is created without
     * a parent.
     */
    @NonNull
    public static RowContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent, the inflater makes no layout params for the row's root, so its XML
        // width and height are not applied until a parent assigns some.
        return DataBindingUtil.<RowContactBinding>inflate(inflater, R.layout.row_contact, null, false, bindingComponent);
    }

    /**
     * The view must be the root of a row_contact layout.
     */
    public static RowContactBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowContactBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout id selects the binding the library builds for the view. The cast assumes that
        // binding is a RowContactBinding, which holds for row_contact.
        return (RowContactBinding) bind(bindingComponent, view, R.layout.row_contact);
    }
}
