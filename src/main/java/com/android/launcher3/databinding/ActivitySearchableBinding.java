/*
 * Holds typed references to the views of the activity_searchable layout, plus one bindable string,
 * searchWebText. It also offers static factories that inflate that layout or bind a view already
 * inflated from it. The inflate and bind overloads that take no component pass DataBindingUtil's
 * default component to the overload that does, and that overload hands
 * R.layout.activity_searchable to DataBindingUtil. The concrete subclass supplies every view
 * through the constructor and implements setSearchWebText. getSearchWebText only reads the stored
 * field.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;
import com.nex3z.flowlayout.FlowLayout;

/**
 * Every view field is final and set once in the constructor, so a binding keeps the same view
 * objects for its whole life.
 */
public abstract class ActivitySearchableBinding extends ViewDataBinding {
    @NonNull
    public final FlowLayout appsContainer;
    @NonNull
    public final View containerSearchbarEdittext;
    @NonNull
    public final FlowLayout flowContainerSettings;
    @NonNull
    public final FlowLayout flowSuggestions;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so setting
     * visibility on groupApps, groupContact, groupSearchSuggestions, groupSettings or
     * searchHistoryGroup changes all of their member views together.
     */
    @NonNull
    public final Group groupApps;
    @NonNull
    public final Group groupContact;
    @NonNull
    public final Group groupSearchSuggestions;
    @NonNull
    public final Group groupSettings;
    @NonNull
    public final Guideline guideline;
    /**
     * The RecyclerView is only referenced here; nothing in these bindings gives it an adapter or
     * items.
     */
    @NonNull
    public final RecyclerView recyclerViewContacts;
    @NonNull
    public final FlowLayout searchHistoryContent;
    @NonNull
    public final Group searchHistoryGroup;
    @NonNull
    public final ConstraintLayout searchParentLayout;
    @NonNull
    public final NestedScrollView searchResults;
    @NonNull
    public final TextView textDelete;
    @NonNull
    public final TextView textSearchHistoryTitle;
    @NonNull
    public final TextView textViewTextContacts;
    @NonNull
    public final TextView textViewTextSearchApps;
    @NonNull
    public final TextView textViewTextSearchWeb;
    @NonNull
    public final TextView textViewTextSettings;
    @Bindable
    protected String mSearchWebText;

    /**
     * _localFieldCount tells ViewDataBinding how many observable fields to watch and is passed
     * straight through. The view arguments must arrive in the order of the parameter list, because
     * each one is stored in the field of the same name.
     */
    protected ActivitySearchableBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                        FlowLayout appsContainer, View containerSearchbarEdittext,
                                        FlowLayout flowContainerSettings, FlowLayout flowSuggestions, Group groupApps,
                                        Group groupContact, Group groupSearchSuggestions, Group groupSettings,
                                        Guideline guideline, RecyclerView recyclerViewContacts,
                                        FlowLayout searchHistoryContent, Group searchHistoryGroup,
                                        ConstraintLayout searchParentLayout, NestedScrollView searchResults,
                                        TextView textDelete, TextView textSearchHistoryTitle,
                                        TextView textViewTextContacts, TextView textViewTextSearchApps,
                                        TextView textViewTextSearchWeb, TextView textViewTextSettings) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appsContainer = appsContainer;
        this.containerSearchbarEdittext = containerSearchbarEdittext;
        this.flowContainerSettings = flowContainerSettings;
        this.flowSuggestions = flowSuggestions;
        this.groupApps = groupApps;
        this.groupContact = groupContact;
        this.groupSearchSuggestions = groupSearchSuggestions;
        this.groupSettings = groupSettings;
        this.guideline = guideline;
        this.recyclerViewContacts = recyclerViewContacts;
        this.searchHistoryContent = searchHistoryContent;
        this.searchHistoryGroup = searchHistoryGroup;
        this.searchParentLayout = searchParentLayout;
        this.searchResults = searchResults;
        this.textDelete = textDelete;
        this.textSearchHistoryTitle = textSearchHistoryTitle;
        this.textViewTextContacts = textViewTextContacts;
        this.textViewTextSearchApps = textViewTextSearchApps;
        this.textViewTextSearchWeb = textViewTextSearchWeb;
        this.textViewTextSettings = textViewTextSettings;
    }

    /**
     * Whether a new value reaches the screen depends on the implementation: the activity binding
     * marks it dirty and schedules a rebind, so textViewTextSearchWeb shows the value on the next
     * binding pass.
     */
    public abstract void setSearchWebText(@Nullable String SearchWebText);

    @Nullable
    public String getSearchWebText() {
        return mSearchWebText;
    }

    /**
     * With attachToRoot false, a non-null root only supplies layout parameters for the inflated
     * view. With true, the view is also added to root.
     */
    @NonNull
    public static ActivitySearchableBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySearchableBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root, boolean attachToRoot,
                                                    @Nullable DataBindingComponent component) {
        // The layout id decides which binding comes back. It is this class only while
        // activity_searchable maps to it.
        return DataBindingUtil.<ActivitySearchableBinding>inflate(
                inflater,
                R.layout.activity_searchable, root, attachToRoot,
                component);
    }

    @NonNull
    public static ActivitySearchableBinding inflate(@NonNull LayoutInflater inflater) {
        // The chain ends in the two-argument form, which inflates with a null root and false. The
        // result is a detached view with no parent layout parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySearchableBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ActivitySearchableBinding>inflate(
                inflater,
                R.layout.activity_searchable, null, false,
                component);
    }

    /**
     * Use this for a view that was already inflated from activity_searchable, for example by
     * setContentView, instead of inflating it a second time.
     */
    public static ActivitySearchableBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySearchableBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The inherited static bind returns a plain ViewDataBinding for the given layout id, so
        // the cast to this class relies on that id mapping to ActivitySearchableBinding.
        return (ActivitySearchableBinding) bind(component, view, R.layout.activity_searchable);
    }
}
