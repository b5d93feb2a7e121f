/*
 * Wires a settings drop-down to its rows, its listener and its summary text. Each drop-down row is
 * inflated from a layout and filled with the entry at its position. The listener given to
 * setListener is handed back to the parent class on request. setNightModeSummary turns a
 * night-mode value and the stored sunrise and sunset times into a day or night time-range summary.
 */
package com.cyrovel.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.drupe.launcher.R;

public class SimpleSpinnerPreference extends SpinnerPreference {
    private final LayoutInflater mLayoutInflater;
    private OnNightModeSelectedListener listener;

    public SimpleSpinnerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpinnerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inflater is taken once from the context and reused for every drop-down row.
        mLayoutInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected View createDropDownView(int position, ViewGroup parent) {
        // Passing false for attachToRoot lets the parent only supply layout params, so the caller
        // stays responsible for adding the row.
        return mLayoutInflater.inflate(R.layout.item_preference_spiner, parent, false);
    }

    /**
     * The position indexes mEntries directly, so it must lie within its bounds, and the row must
     * hold a TextView with the id text1.
     */
    @Override
    protected void bindDropDownView(int position, View view) {

        ((TextView) view.findViewById(android.R.id.text1)).setText(mEntries[position]);
    }

    @Override
    protected OnNightModeSelectedListener onNightModeSelectedListener() {
        // Null until setListener has been called.
        return listener;
    }

    public void setNightModeSummary(String nightMode) {
        // A null value throws a NullPointerException here, and any value other than the four cases
        // leaves the current summary unchanged.
        switch (nightMode) {
            case "off":
            case "on":
                // Fixed modes show no time range, so the summary is cleared.
                setSummary("");
                break;
            case "auto":
                // When isDay is true, the summary reads Day from sunrise to sunset, and otherwise
                // Night from sunset to sunrise, each time passed through getTime_AMPM. With
                // nothing stored, the night case shows 18:00 then 6:00 after conversion.
                if (TimeHelper.isDay(Utilities.getPrefs(getContext()).getString("pref_auto_sunrise_time", "6:00"),
                        Utilities.getPrefs(getContext()).getString("pref_auto_sunset_time", "18:00"))) {
                    setSummary(String.format("Day: %s - %s",
                            TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext())
                                    .getString("pref_auto_sunrise_time", "6:00")),
                            TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext())
                                    .getString("pref_auto_sunset_time", "18:00")))
                    );
                } else {
                    setSummary(String.format("Night: %s - %s",
                            TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext())
                                    .getString("pref_auto_sunset_time", "18:00")),
                            TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext())
                                    .getString("pref_auto_sunrise_time", "6:00")))
                    );
                }
                break;
            case "custom":
                // Same logic as auto, but read from the custom sunrise and sunset keys.
                if (TimeHelper.isDay(Utilities.getPrefs(getContext()).getString("pref_sunrise_time", "6:00"),
                        Utilities.getPrefs(getContext()).getString("pref_sunset_time", "18:00"))) {
                    setSummary(String.format("Day: %s - %s",
                            TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext())
                                    .getString("pref_sunrise_time", "6:00")),
                            TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext())
                                    .getString("pref_sunset_time", "18:00")))
                    );
                } else {
                    setSummary(String.format("Night: %s - %s",
                            TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext())
                                    .getString("pref_sunset_time", "18:00")),
                            TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext())
                                    .getString("pref_sunrise_time", "6:00")))
                    );
                }
                break;
        }
    }

    public void setListener(OnNightModeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNightModeSelectedListener {
        void OnSelect(String value);
    }
}
