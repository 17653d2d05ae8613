/*
 * Wraps Glide's LruBitmapPool with synchronized put and getDirty, returns null for sizes that are
 * not positive, and never trims less than the background level.
 */
package com.yy.mobile.imageloader.customcache;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

public class YYLruBitmapPool extends LruBitmapPool {

    private static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();

    public YYLruBitmapPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        super.put(bitmap);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // A width or height of zero or less returns null without consulting the pool.
        if (width > 0 && height > 0) {
            return super.getDirty(width, height, config);
        }
        return null;
    }

    @Override
    public void trimMemory(int level) {
        MLog.info("YYLruBitmapPool", "trimMemory, level=" + level);
        // Levels below TRIM_MEMORY_BACKGROUND are raised to it, so even mild memory signals get
        // the base class's background-level trim.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            super.trimMemory(level);
        } else {
            super.trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        }
    }
}
