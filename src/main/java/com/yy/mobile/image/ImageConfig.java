/*
 * Sizes image decoding from the screen, read through BasicConfig's context. The full config uses
 * the display's pixel width and height, and the default halves both. ImagePrecision is an
 * immutable width and height pair.
 */
package com.yy.mobile.image;

import android.util.DisplayMetrics;

import com.yy.mobile.config.BasicConfig;

/**
 * How finely an image is loaded: its precision is the largest size, in pixels, it is decoded to.
 */
public class ImageConfig {
    private final ImagePrecision mImagePrecision;

    private ImageConfig(ImagePrecision imagePrecision) {
        mImagePrecision = imagePrecision;
    }

    /** The screen's size. */
    public static ImageConfig fullImageConfig() {
        // BasicConfig's context must be set first, or this throws NullPointerException.
        DisplayMetrics dm = BasicConfig.getInstance().getAppContext().getResources().getDisplayMetrics();
        return new ImageConfig(new ImagePrecision(dm.widthPixels, dm.heightPixels));
    }

    /** Half the screen's size. */
    public static ImageConfig defaultImageConfig() {
        ImagePrecision full = fullImageConfig().getImagePrecision();
        // Integer division rounds down: a screen of 1080 by 2341 pixels gives 540 by 1170.
        return new ImageConfig(new ImagePrecision(full.getWidth() / 2, full.getHeight() / 2));
    }

    public ImagePrecision getImagePrecision() {
        return mImagePrecision;
    }

    public static class ImagePrecision {
        private final int mWidth;
        private final int mHeight;

        public ImagePrecision(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
