package com.android.launcher3.folder;

/**
 * Folder icon pieces: the rule that places the preview items inside a folder icon.
 */
public class FolderIcon {

    /** Places up to numItems() app icons inside a folder icon of a given size. */
    public interface PreviewLayoutRule {

        /** Called before computePreviewItemDrawingParams with the icon size in pixels. */
        void init(int availableSpace, float intrinsicIconSize, boolean rtl);

        /** Fills params (or a new object when null) with the position and scale of item index. */
        PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int totalSize,
                PreviewItemDrawingParams params);

        float getIconSize();

        int numItems();

        float scaleForItem(int index);

        boolean clipToBackground();
    }
}
