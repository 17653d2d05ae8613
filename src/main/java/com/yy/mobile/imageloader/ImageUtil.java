package com.yy.mobile.imageloader;

import android.graphics.Bitmap;

import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;

public class ImageUtil {

    /** The bytes the bitmap takes, 0 for none. */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    /** Shows the drawable resource in the view. */
    public static void loadImageResource(int resId, RecycleImageView view, ImageConfig config) {
        view.setImageResource(resId);
    }
}
