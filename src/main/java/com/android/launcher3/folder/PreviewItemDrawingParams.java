package com.android.launcher3.folder;

/**
 * Where and how big one app icon is drawn inside a folder icon preview.
 */
public class PreviewItemDrawingParams {

    public float x;
    public float y;
    public float scale;
    public float overlayAlpha;

    public PreviewItemDrawingParams(float x, float y, float scale, float overlayAlpha) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.overlayAlpha = overlayAlpha;
    }

    public void update(float x, float y, float scale) {
        this.x = x;
        this.y = y;
        this.scale = scale;
    }
}
