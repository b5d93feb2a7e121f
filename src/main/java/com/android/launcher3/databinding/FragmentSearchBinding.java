/*
 * Base binding for the fragment_search layout. It holds four view references, including the
 * ConstraintLayout root and a NestedScrollView, plus a bindable searchWebText string. The inflate
 * and bind overloads follow the same pattern as the other bindings: the ones without a component
 * use DataBindingUtil's default component and end in a call with R.layout.fragment_search. The
 * subclass implements setSearchWebText, and getSearchWebText returns the stored field.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

public abstract class FragmentSearchBinding extends ViewDataBinding {
    /**
     * These view fields are final and are set once by the constructor from the subclass's bindings
     * array.
     */
    @NonNull
    public final View containerSearchbarEdittext;
    @NonNull
    public final ConstraintLayout fragmentSearchParentLayout;
    @NonNull
    public final LinearLayout mainContainer;
    @NonNull
    public final NestedScrollView searchResults;
    /**
     * Registered under BR.searchWebText, the same id the activity binding uses. Only the subclass
     * setter writes it.
     */
    @Bindable
    protected String mSearchWebText;

    /**
     * The arguments map to fields by name, so passing them in the wrong order stores the wrong
     * view in a field.
     */
    protected FragmentSearchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                    View containerSearchbarEdittext,
                                    ConstraintLayout fragmentSearchParentLayout, LinearLayout mainContainer,
                                    NestedScrollView searchResults) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerSearchbarEdittext = containerSearchbarEdittext;
        this.fragmentSearchParentLayout = fragmentSearchParentLayout;
        this.mainContainer = mainContainer;
        this.searchResults = searchResults;
    }

    /**
     * Implementations only promise to store the value; whether any view shows it is up to them.
     */
    public abstract void setSearchWebText(@Nullable String SearchWebText);

    @Nullable
    public String getSearchWebText() {
        return mSearchWebText;
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, a non-null root only supplies layout parameters.
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup root, boolean attachToRoot,
                                                @Nullable DataBindingComponent component) {
        return DataBindingUtil.<FragmentSearchBinding>inflate(inflater,
                R.layout.fragment_search, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with a null root and false, so a fragment can attach the returned root view itself.
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable DataBindingComponent component) {
        return DataBindingUtil.<FragmentSearchBinding>inflate(inflater,
                R.layout.fragment_search, null, false, component);
    }

    public static FragmentSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast relies on fragment_search mapping to FragmentSearchBinding.
     */
    public static FragmentSearchBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (FragmentSearchBinding) bind(component, view, R.layout.fragment_search);
    }
}
