package com.yy.mobile.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageLoader {
    /** Turns on the image classes' debug logs in a debuggable build. */
    public static boolean sDebugSwitch = false;

    /** The bitmap of a BitmapDrawable, else null. */
    public static Bitmap getBitmapFromCustomDrawable(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
