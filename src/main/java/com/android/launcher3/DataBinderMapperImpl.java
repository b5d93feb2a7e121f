/*
 * Turns layout resource ids into generated binding classes for this module. The static block fills
 * three tables once, when the class loads: layout id to name, root tag to layout id, and variable
 * id to name. getDataBinder uses the name table to reject ids it does not know and to check the
 * root's tag, then picks a binding class by id. getLayoutId goes the other way, from a tag to an
 * id, and convertBrIdToString returns variable names. collectDependencies gives the caller the
 * library's base adapters mapper, so that mapper's layouts can be looked up too.
 */
package com.android.launcher3;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.databinding.ActivityCreateNewPatternBindingImpl;
import com.android.launcher3.databinding.ActivityOverlayValidationBindingImpl;
import com.android.launcher3.databinding.ActivityPatternOverlayBindingImpl;
import com.android.launcher3.databinding.ActivitySearchableBindingImpl;
import com.android.launcher3.databinding.FeedItemBindingImpl;
import com.android.launcher3.databinding.FragmentSearchBindingImpl;
import com.android.launcher3.databinding.ItemAppBindingImpl;
import com.android.launcher3.databinding.ItemSearchHistoryBindingImpl;
import com.android.launcher3.databinding.LayoutIconSettingsBindingImpl;
import com.android.launcher3.databinding.LayoutSingleWebBindingImpl;
import com.android.launcher3.databinding.LayoutWebsearchBindingImpl;
import com.android.launcher3.databinding.RowContactBindingImpl;
import com.android.launcher3.databinding.RowContactNumberBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The module's mapper, as the data binding compiler would write it: layout id -> binding class.
 * The root of each binding layout carries the tag "layout/<name>_0", which is checked before the
 * binding is created.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Only addLayout fills this table, so each layout in it also has a matching entry in
     * TAG_TO_LAYOUT.
     */
    private static final SparseArray<String> LAYOUT_NAMES = new SparseArray<>();
    /**
     * Keys use the root tag format, so "layout/item_app_0" maps to R.layout.item_app.
     */
    private static final HashMap<String, Integer> TAG_TO_LAYOUT = new HashMap<>();
    /**
     * Holds names for the BR ids 0 to 6; any other id looks up to null.
     */
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        // Each layout registered here needs its own branch in getDataBinder; an id added here but
        // missing there would fall to the last branch and get a RowContactNumberBindingImpl.
        addLayout(R.layout.activity_create_new_pattern, "activity_create_new_pattern");
        addLayout(R.layout.activity_overlay_validation, "activity_overlay_validation");
        addLayout(R.layout.activity_pattern_overlay, "activity_pattern_overlay");
        addLayout(R.layout.activity_searchable, "activity_searchable");
        addLayout(R.layout.feed_item, "feed_item");
        addLayout(R.layout.fragment_search, "fragment_search");
        addLayout(R.layout.item_app, "item_app");
        addLayout(R.layout.item_search_history, "item_search_history");
        addLayout(R.layout.layout_icon_settings, "layout_icon_settings");
        addLayout(R.layout.layout_single_web, "layout_single_web");
        addLayout(R.layout.layout_websearch, "layout_websearch");
        addLayout(R.layout.row_contact, "row_contact");
        addLayout(R.layout.row_contact_number, "row_contact_number");

        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.appInfo, "appInfo");
        BR_NAMES.put(BR.viewState, "viewState");
        BR_NAMES.put(BR.passedText, "passedText");
        BR_NAMES.put(BR.searchWebText, "searchWebText");
        BR_NAMES.put(BR.model, "model");
        BR_NAMES.put(BR.value, "value");
    }

    /**
     * Registers a layout in both lookups; the tag must be built the same way as in getDataBinder's
     * check, or valid roots would be rejected.
     */
    private static void addLayout(int layoutId, String name) {
        LAYOUT_NAMES.put(layoutId, name);
        TAG_TO_LAYOUT.put("layout/" + name + "_0", layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id this module does not know gives null, so the caller can ask another mapper instead
        // of failing.
        String name = LAYOUT_NAMES.get(layoutId);
        if (name == null) {
            return null;
        }
        // The tag is compared by value: a root tagged "layout/feed_item_0" passes only when
        // layoutId is R.layout.feed_item. A missing tag and a wrong tag throw different
        // exceptions.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        // Only ids found in LAYOUT_NAMES reach this chain, so the final else can only be
        // R.layout.row_contact_number.
        if (layoutId == R.layout.activity_create_new_pattern) {
            return new ActivityCreateNewPatternBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_overlay_validation) {
            return new ActivityOverlayValidationBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_pattern_overlay) {
            return new ActivityPatternOverlayBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_searchable) {
            return new ActivitySearchableBindingImpl(component, view);
        } else if (layoutId == R.layout.feed_item) {
            return new FeedItemBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_search) {
            return new FragmentSearchBindingImpl(component, view);
        } else if (layoutId == R.layout.item_app) {
            return new ItemAppBindingImpl(component, view);
        } else if (layoutId == R.layout.item_search_history) {
            return new ItemSearchHistoryBindingImpl(component, view);
        } else if (layoutId == R.layout.layout_icon_settings) {
            return new LayoutIconSettingsBindingImpl(component, view);
        } else if (layoutId == R.layout.layout_single_web) {
            return new LayoutSingleWebBindingImpl(component, view);
        } else if (layoutId == R.layout.layout_websearch) {
            return new LayoutWebsearchBindingImpl(component, view);
        } else if (layoutId == R.layout.row_contact) {
            return new RowContactBindingImpl(component, view);
        } else {
            return new RowContactNumberBindingImpl(component, view);
        }
    }

    /** No binding layout here has a <merge> root, so there is nothing to bind from several views. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both return 0, which is never a valid resource id, so
        // callers read 0 as "not a binding layout".
        if (tag == null) {
            return 0;
        }
        Integer layoutId = TAG_TO_LAYOUT.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for ids outside the table, for example 7.
        return BR_NAMES.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list is sized for its single entry, the base adapters mapper.
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
