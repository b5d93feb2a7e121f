package android.app.wallpaper

/**
 * An SDK 36 type that Robolectric 4.18's ShadowWallpaperManager names in its signatures; the
 * SDK 35 android-all jar lacks it, so WallpaperManager cannot load under Robolectric without it.
 */
class WallpaperDescription
