/*
 * Persists a string chosen from android:entryValues, shown through a spinner in the row's widget
 * area. The constructor reads both arrays, and onSetInitialValue loads the stored value. Each bind
 * hooks a new spinner to an EntryAdapter, whose rows the subclass creates and fills. A spinner
 * position indexes both arrays, so entries and entryValues must have the same length and order.
 */
package com.cyrovel.launcher.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.drupe.launcher.R;

/**
 * Preference holding one of android:entryValues, chosen through a PopupDismissCatchableSpinner
 * that lists android:entries. Subclasses build the spinner rows; a new choice is stored and then
 * reported to onNightModeSelectedListener().
 */
public abstract class SpinnerPreference extends Preference {
    /**
     * Labels shown in the list and the values stored for them; position i of one belongs to
     * position i of the other.
     */
    protected CharSequence[] mEntries;
    protected CharSequence[] mEntryValues;
    /**
     * Set by onSetInitialValue and by each new choice; compared with the spinner's reports to
     * ignore repeats.
     */
    private String mValue;
    /**
     * Replaced on each bind; onClick uses it, so a tap only works once the row has been bound.
     */
    private PopupDismissCatchableSpinner mSpinner;

    public SpinnerPreference(Context context, AttributeSet attrs, int defStyle) {
        // Without a style of its own the row takes the theme's preference style, as the others do.
        super(context, attrs, defStyle != 0 ? defStyle : R.attr.preferenceStyle);
        // The attribute ids must be in ascending order.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.entries, android.R.attr.entryValues});
        // getTextArray gives null when the attribute is missing from the XML.
        mEntries = a.getTextArray(0);
        mEntryValues = a.getTextArray(1);
        a.recycle();
        // The widget layout must hold a PopupDismissCatchableSpinner with id spinner, because
        // onBindViewHolder casts to that type.
        setWidgetLayoutResource(R.layout.preference_widget_spinner);
    }

    protected abstract View createDropDownView(int position, ViewGroup parent);

    protected abstract void bindDropDownView(int position, View view);

    protected abstract SimpleSpinnerPreference.OnNightModeSelectedListener onNightModeSelectedListener();

    public String getValue() {
        return mValue;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // android:defaultValue is read as a string, the same type that is persisted.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // The persisted string wins; the default applies only when nothing is stored yet.
        mValue = getPersistedString((String) defaultValue);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mSpinner = (PopupDismissCatchableSpinner) holder.findViewById(R.id.spinner);
        mSpinner.setAdapter(new EntryAdapter());
        // false turns off the selection animation. A null or unknown value shows position 0.
        mSpinner.setSelection(indexOfValue(mValue), false);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the selection it was bound with: only a new value counts.
                String value = mEntryValues[position].toString();
                // callChangeListener lets an OnPreferenceChangeListener veto the choice; on a veto
                // nothing is stored or reported.
                if (value.equals(mValue) || !callChangeListener(value)) {
                    return;
                }
                mValue = value;
                // The value is stored before the listener runs, so a listener reading the
                // preference file sees the new value.
                persistString(value);
                SimpleSpinnerPreference.OnNightModeSelectedListener listener = onNightModeSelectedListener();
                if (listener != null) {
                    listener.OnSelect(value);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // A tap on the row opens the spinner.
    @Override
    protected void onClick() {
        mSpinner.performClick();
    }

    /**
     * Linear search by string equality, falling back to 0, e.g. for a value that is no longer
     * listed in entryValues.
     */
    private int indexOfValue(String value) {
        for (int i = 0; i < mEntryValues.length; i++) {
            if (mEntryValues[i].toString().equals(value)) {
                return i;
            }
        }
        return 0;
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mEntries.length;
        }

        @Override
        public Object getItem(int position) {
            return mEntries[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the same kind of view as a row of the open list.
            return getDropDownView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // createDropDownView is called only when there is no recycled view; a recycled view is
            // just bound again.
            View view = convertView != null ? convertView : createDropDownView(position, parent);
            bindDropDownView(position, view);
            return view;
        }
    }
}
