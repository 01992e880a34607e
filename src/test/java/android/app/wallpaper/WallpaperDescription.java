package android.app.wallpaper;

/** Robolectric 4.18.1 shadow on SDK 35 refers to this SDK 36 class; the host lacks it. */
public final class WallpaperDescription {}
