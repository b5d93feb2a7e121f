/*
 * Lays out up to four folder preview icons in a two-by-two grid centred in the available space.
 * init must run first: it stores the space, the intrinsic icon size and the direction, and derives
 * a cell size and gap from the space. computePreviewItemDrawingParams then pairs a scale with the
 * top-left point that getPosition writes into the shared mTmpPoint array.
 */
package com.android.launcher3.folder;

import android.util.Log;

/**
 * 圆形文件夹组件布局
 */
public class CircleFolderIconLayoutRule implements FolderIcon.PreviewLayoutRule {

    private static final int MIN_NUM_ITEMS_IN_PREVIEW = 2;
    public static final int MAX_NUM_ITEMS_IN_PREVIEW = 4;

    private static final float ICON_SIZE_SCALE = 0.36959997f;
    // 图标间隙缩小系数
    private static final float ICON_GAP_SCALE = 0.0131250005f;
    public static final float FOLDER_ICON_PREVIEW_PADDING_SCALE = 1.8f;

    private int mFourGridIconGap = 0;
    private int mFourGridIconSize = 0;

    private boolean mIsRtl;
    private float mAvailableSpace;
    private float mIconSize;

    @Override
    public void init(int availableSpace, float intrinsicIconSize, boolean rtl) {
        mAvailableSpace = availableSpace;
        mIconSize = intrinsicIconSize;
        mIsRtl = rtl;
        // Truncated to whole pixels: 100 px of space gives a 36 px cell and a 1 px gap.
        mFourGridIconSize = (int) (availableSpace * ICON_SIZE_SCALE);
        mFourGridIconGap = (int) (availableSpace * ICON_GAP_SCALE);
    }

    private float[] mTmpPoint = new float[2];

    @Override
    public PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int totalSize,
                                                                   PreviewItemDrawingParams params) {
        // Shrinks the intrinsic icon to the cell, e.g. a 36 px cell over a 48 px icon gives 0.75.
        float scale = ((float) mFourGridIconSize) / mIconSize;
        getPosition(index, totalSize, mTmpPoint);
        float x = mTmpPoint[0];
        float y = mTmpPoint[1];
        // A new params object is built only when none is passed; otherwise the given one is
        // updated in place with overlay alpha reset to 0.
        if (params == null) {
            return new PreviewItemDrawingParams(x, y, scale, 0);
        } else {
            params.update(x, y, scale);
            params.overlayAlpha = 0;
            return params;
        }
    }

    private void getPosition(int index, int totalSize, float[] result) {
        Log.d("TAG", "getPosition: index " + index);
        // Indices past the last slot all take slot 3's position.
        if (index >= MAX_NUM_ITEMS_IN_PREVIEW) {
            index = MAX_NUM_ITEMS_IN_PREVIEW - 1;
        }
        // The cast comes before the division, so odd sizes truncate: 101 gives 50.
        int origin = (int) mAvailableSpace / 2;
        if (index >= 0) {
            // Even indices go left of centre and odd right, mirrored in RTL. With origin 50, cell
            // 36 and gap 1, index 0 lands at (13, 13) and index 3 at (51, 51).
            if (index % 2 == 0 && !mIsRtl || index % 2 == 1 && mIsRtl) {
                result[0] = origin - mFourGridIconGap - mFourGridIconSize;
            } else {
                result[0] = origin + mFourGridIconGap;
            }
            if (index <= 1) {
                result[1] = origin - mFourGridIconGap - mFourGridIconSize;
            } else {
                result[1] = origin + mFourGridIconGap;
            }
            Log.d("TAG", "getPosition: farrr " + result[0] + "     " + result[1]);
        } else if (index == -2) {
            if (mIsRtl) {
                result[0] = origin - mFourGridIconGap - 3 * mFourGridIconSize;
            } else {
                result[0] = origin + mFourGridIconGap + 2 * mFourGridIconSize;
            }
            result[1] = origin + mFourGridIconGap;
        } else if (index == -3) {
            if (mIsRtl) {
                result[0] = origin - mFourGridIconGap - mFourGridIconSize - mFourGridIconSize;
            } else {
                result[0] = origin + mFourGridIconGap + mFourGridIconSize;
            }
            result[1] = origin + mFourGridIconGap;
        }
    }

    @Override
    public float getIconSize() {
        return mIconSize;
    }

    @Override
    public int numItems() {
        return MAX_NUM_ITEMS_IN_PREVIEW;
    }

    @Override
    public float scaleForItem(int itemIndex) {
        return ICON_SIZE_SCALE;
    }

    @Override
    public boolean clipToBackground() {
        return true;
    }

}
