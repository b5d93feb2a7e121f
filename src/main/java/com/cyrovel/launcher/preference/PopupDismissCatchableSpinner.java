package com.cyrovel.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that reports both opening and closing to a listener. Closing is detected when the window
 * regains focus after an open that started from a click.
 */
public class PopupDismissCatchableSpinner extends AppCompatSpinner {
    public PopupDismissCatchableSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public PopupDismissCatchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopupDismissCatchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupDismissCatchableSpinner(Context context, int mode) {
        super(context, mode);
    }

    public PopupDismissCatchableSpinner(Context context) {
        super(context);
    }

    public interface OnSpinnerEventsListener {

        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);

    }

    private OnSpinnerEventsListener mListener;
    private boolean mOpenInitiated = false;

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other
        // reasons)
        mOpenInitiated = true;
        // The flag is set before the listener runs, so hasBeenOpened() already returns true inside
        // onSpinnerOpened.
        if (null != mListener) {
            mListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // spinner does not shut down gracefully, it stays in focus until
        // some other event occurs
        // to shift focus away. this is an attempt to catch when the user
        // made no selection
        // (and, as such, made no focus change) on the spinner.
        if (hasBeenOpened() && hasFocus) {
            // This clears the open flag, so later focus gains without a new click do not report
            // another close.
            performClosedEvent();
        }
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {

        mListener = onSpinnerEventsListener;

    }

    /**
     * Propagate the closed Spinner event to the listener from outside if
     * needed.
     */
    public void performClosedEvent() {
        // This does not check hasBeenOpened(), so an outside call notifies the listener even if no
        // open was recorded.
        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed(this);
        }
    }

    /**
     * A boolean flag indicating that the Spinner triggered an open event.
     *
     * @return true for opened Spinner
     */
    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }
}
