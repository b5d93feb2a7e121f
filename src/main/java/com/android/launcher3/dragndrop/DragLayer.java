package com.android.launcher3.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root view of the launcher; positions of views inside it are given in its coordinates.
 */
public class DragLayer extends FrameLayout {

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills r with the bounds of the descendant v, relative to this layer. */
    public void getViewRectRelativeToSelf(View v, Rect r) {
        r.set(0, 0, v.getWidth(), v.getHeight());
        offsetDescendantRectToMyCoords(v, r);
    }
}
