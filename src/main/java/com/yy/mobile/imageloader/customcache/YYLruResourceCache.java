/*
 * Extends Glide's LruResourceCache so that every overridden operation, trimToSize included, runs
 * under the instance lock. It adds debug logs for put, get and remove when the debug switch and a
 * debuggable build are both on. sDebug is computed once at class load, so later changes to
 * ImageLoader.sDebugSwitch are not seen. trimMemory halves the cache on mild signals instead of
 * passing them through.
 */
package com.yy.mobile.imageloader.customcache;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

public class YYLruResourceCache extends LruResourceCache {
    private static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();

    public YYLruResourceCache(int size) {
        super(size);
    }

    @Override
    public synchronized void setSizeMultiplier(float multiplier) {
        super.setSizeMultiplier(multiplier);
    }

    @Override
    protected synchronized  void trimToSize(long size) {
        super.trimToSize(size);
    }

    @Override
    public synchronized long getMaxSize() {
        return super.getMaxSize();
    }

    @Override
    public synchronized long getCurrentSize() {
        return super.getCurrentSize();
    }

    @Override
    public synchronized boolean contains(Key key) {
        return super.contains(key);
    }

    @Override
    public synchronized Resource<?> remove(Key key) {
        // Logs only for a non-null key, and the removal happens whether or not anything is logged.
        if (sDebug && key != null &&  MLog.isLogLevelAboveDebug()) {
            MLog.debug("YYLruResourceCache", "remove key:" + key);
        }
        return super.remove(key);
    }

    @Override
    public synchronized Resource<?> put(Key key, Resource<?> resource) {
        if(sDebug && key != null && resource != null && MLog.isLogLevelAboveDebug()){
            MLog.debug("YYLruResourceCache", "put key:" + key + " resource:" + resource.toString());
        }
        return super.put(key, resource);
    }

    @Override
    public synchronized Resource<?> get(Key key) {
        // The lookup runs first and the logging reads its result. For a non-null key, a null
        // result is logged as a miss.
        Resource<?> resource = super.get(key);
        if(sDebug && key != null) {
            if(resource != null){
                if(MLog.isLogLevelAboveDebug()) {
                    MLog.debug("YYLruResourceCache", "get key:" + key + " resource:" + resource.toString());
                }
            }else if(MLog.isLogLevelAboveDebug()){
                MLog.debug("YYLruResourceCache", "get key:" + key + " resource null");
            }
        }
        return resource;
    }

    @Override
    public synchronized void trimMemory(int level) {
        MLog.info("YYLruResourceCache", "trimMemory, level=" + level);
        // Levels at or above TRIM_MEMORY_BACKGROUND use the base class's own trimming.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            super.trimMemory(level);
        } else {
            // Lower levels cut the cache to half its current size using integer division. For
            // example, a current size of 40001 trims to at most 20000.
            super.trimToSize(getCurrentSize()/2);
        }
    }
}
