/*
 * Base binding for the web search layout, exposing nine public view fields and a bindable
 * passedText string. The nine fields include a constraint Group, two ConstraintLayouts, a
 * RecyclerView, a TextView, a plain View and three image views. All inflate overloads end in
 * DataBindingUtil.inflate with R.layout.layout_websearch and fall back to the default binding
 * component when none is given. bind wraps a view already inflated from that layout. Subclasses
 * implement setPassedText, and getPassedText returns whatever is held in mPassedText.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

public abstract class LayoutWebsearchBinding extends ViewDataBinding {
    @NonNull
    public final Group groupLoadingWebSearch;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imageViewLoadingWebSearch;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutResult;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutTextSearchWeb;
    @NonNull
    public final android.widget.TextView textViewTextSearchWeb;
    @NonNull
    public final View viewBackgroundLoadingWebSearch;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView webResultRec;
    @NonNull
    public final ImageView webicon;

    // variables
    @Bindable
    protected String mPassedText;

    /**
     * Each view argument goes to the field of the same name, in parameter order. Several
     * parameters share a type, such as the two ConstraintLayouts and the three image views, so the
     * compiler would not catch a swapped pair. Callers must keep this exact order.
     */
    protected LayoutWebsearchBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount, Group groupLoadingWebSearch, ImageView imageView2, androidx.appcompat.widget.AppCompatImageView imageViewLoadingWebSearch, androidx.constraintlayout.widget.ConstraintLayout layoutResult, androidx.constraintlayout.widget.ConstraintLayout layoutTextSearchWeb, android.widget.TextView textViewTextSearchWeb, View viewBackgroundLoadingWebSearch, androidx.recyclerview.widget.RecyclerView webResultRec, ImageView webicon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupLoadingWebSearch = groupLoadingWebSearch;
        this.imageView2 = imageView2;
        this.imageViewLoadingWebSearch = imageViewLoadingWebSearch;
        this.layoutResult = layoutResult;
        this.layoutTextSearchWeb = layoutTextSearchWeb;
        this.textViewTextSearchWeb = textViewTextSearchWeb;
        this.viewBackgroundLoadingWebSearch = viewBackgroundLoadingWebSearch;
        this.webResultRec = webResultRec;
        this.webicon = webicon;
    }

    /**
     * getPassedText reflects a call here only if the implementation assigns mPassedText.
     */
    public abstract void setPassedText(@Nullable String PassedText);

    @Nullable
    public String getPassedText() {
        return mPassedText;
    }

    @NonNull
    public static LayoutWebsearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutWebsearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot true adds the inflated layout to root. With false the root only supplies
        // layout parameters and the returned view is left detached.
        return DataBindingUtil.<LayoutWebsearchBinding>inflate(inflater, R.layout.layout_websearch, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutWebsearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutWebsearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the caller must place the returned root into a hierarchy
        // itself.
        return DataBindingUtil.<LayoutWebsearchBinding>inflate(inflater, R.layout.layout_websearch, null, false, bindingComponent);
    }

    public static LayoutWebsearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutWebsearchBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // The layout id given here is the one the binding is resolved against, so the view should
        // be the root of a layout_websearch inflation.
        return (LayoutWebsearchBinding)bind(bindingComponent, view, R.layout.layout_websearch);
    }
}
