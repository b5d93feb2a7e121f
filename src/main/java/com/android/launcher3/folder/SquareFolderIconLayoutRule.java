/*
 * Lays out up to nine folder preview icons in a three-by-three grid. init must run first: it
 * stores the space, the intrinsic icon size and the direction, and derives a cell size and gap
 * from the space. computePreviewItemDrawingParams pairs a scale with the top-left point that
 * getPosition writes into the shared mTmpPoint array. Positions are measured from one third of the
 * space rather than its centre, offset by multiples of the gap and cell.
 */
package com.android.launcher3.folder;

import android.util.Log;

/**
 * 方形文件夹组件布局
 */
public class SquareFolderIconLayoutRule implements FolderIcon.PreviewLayoutRule {

    private static final int MIN_NUM_ITEMS_IN_PREVIEW = 2;
    public static final int MAX_NUM_ITEMS_IN_PREVIEW = 9;

    private static final float ICON_SIZE_SCALE = 0.20959997f;
    // 图标间隙缩小系数
    private static final float ICON_GAP_SCALE = 0.016125001f;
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
        // Truncated to whole pixels: 100 px of space gives a 20 px cell and a 1 px gap.
        mFourGridIconSize = (int) (availableSpace * ICON_SIZE_SCALE);
        mFourGridIconGap = (int) (availableSpace * ICON_GAP_SCALE);
    }

    private float[] mTmpPoint = new float[2];

    @Override
    public PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int totalSize,
                                                                   PreviewItemDrawingParams params) {
        // Shrinks the intrinsic icon to the cell, e.g. a 20 px cell over a 40 px icon gives 0.5.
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
        // Indices past the last slot all take slot 8's position, the bottom-right corner.
        if (index >= MAX_NUM_ITEMS_IN_PREVIEW) {
            index = MAX_NUM_ITEMS_IN_PREVIEW - 1;
        }
        // The cast comes before integer division, so 100 px gives an origin of 33.
        int origin = (int) mAvailableSpace / 3;
        if (index >= 0) {
            // The third column stays on the right even in RTL; only the first two swap. With
            // origin 33, cell 20 and gap 1, the LTR columns start at x = 16, 39 and 61.
            if (index % 3 == 2) {
                result[0] = origin + 8 * mFourGridIconGap + mFourGridIconSize;
            } else if (index % 3 == 0 && !mIsRtl || index % 3 == 1 && mIsRtl) {
                result[0] = origin - mFourGridIconGap - mFourGridIconSize + 2 * mFourGridIconGap * 2;
            } else {
                result[0] = origin + 2 * mFourGridIconGap * 3;
            }
            // Each row holds three indices: 0–2 on top, 3–5 in the middle, 6–8 at the bottom,
            // starting at y = 12, 35 and 64 with the same numbers.
            if (index <= 2) {
                result[1] = origin - mFourGridIconGap - mFourGridIconSize;
            } else if (index <= 5) {
                result[1] = origin + mFourGridIconGap + mFourGridIconGap;
            } else {
                result[1] = origin + origin - mFourGridIconGap * 2;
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
