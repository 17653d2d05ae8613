/*
 * Below API 24, this walks an activity's view tree at its stop and destroy and hands large
 * non-GIF bitmaps in RecycleImageView instances to the IRecycler given to init, then restores them
 * when an activity resumes. Both walks recurse depth-first through ViewGroups and act only on
 * RecycleImageView leaves. The R.id.yy_bigpic_recycled tag records state at two levels: on the
 * decor view it notes that a recycle pass ran, and on each image view it notes that the view's
 * drawable was released. Static fields hold the recycler and the tuning values from updateParams,
 * and the next pass reads them. Nothing happens until init runs, and with no recycler no view is
 * recycled or recovered.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.activity.YYActivityManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;

public class BigPicRecycler {
    /**
     * Set only by init, and only below API 24. While it is null, both image-level passes return
     * without acting.
     */
    private static IRecycler sRecycler;
    /**
     * Volatile, so a value from updateParams on another thread is seen by the next pass. When
     * false, destroy passes are skipped, but resume passes still run for decor views already
     * tagged as recycled.
     */
    @SuppressWarnings({"NullableProblems", "FieldCanBeLocal"})
    private static volatile boolean sBigImageAutoRecycle = true;
    /**
     * Scales the size threshold in the image-level recycle check. With the default 5 and a small
     * precision area, the threshold is 77760 * 5 = 388800.
     */
    @SuppressWarnings({"NullableProblems"})
    private static volatile int sBigRecycleSizeMultiplier = 5;
    static final ArrayList<YYTaskExecutor.RunnableEx> sRunnables = new ArrayList<>(12);

    /**
     * Registers the callbacks only when SDK_INT is below 24. On newer systems sRecycler stays
     * unset and the class never acts.
     */
    public static void init(final Application application, IRecycler recycler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sRecycler = recycler;
            // Recover big images when an activity comes back, recycle them when it goes away
            YYActivityManager.INSTANCE.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                public void onActivityStarted(Activity activity) {

                }

                public void onActivityResumed(final Activity activity) {
                    if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && MLog.isLogLevelAboveDebug()) {
                        MLog.debug("BigPicRecycler", "onActivityResumed to run activity:" + activity.toString());
                    }
                    // This runs on every resume, including the first one, so it meets views that
                    // were never recycled. Each view's own tag keeps those untouched.
                    recoveryBigPicIfNeed(activity);
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                    recycleBigPicIfNeed(activity);
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(final Activity activity) {
                    if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && MLog.isLogLevelAboveDebug()) {
                        MLog.debug("BigPicRecycler", "onActivityDestroyed to run activity:" + activity.toString());
                    }
                    // Stop ran a pass already; this one also releases images set since then.
                    recycleBigPicIfNeed(activity);
                }
            });
        }
    }

    /**
     * Neither value triggers a pass by itself. Each image check reads them when it runs, so
     * changes apply from the next pass on.
     */
    public static void updateParams(boolean bigImageAutoRecycle, int recycleSizeMultiplier){
        sBigImageAutoRecycle = bigImageAutoRecycle;
        sBigRecycleSizeMultiplier = recycleSizeMultiplier;
    }

    private static void recycleBigPicIfNeed(Activity activity) {
        if (!sBigImageAutoRecycle ||activity == null) {
            return;
        }
        if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && MLog.isLogLevelAboveDebug()) {
            MLog.debug("BigPicRecycler", "recycleBigPic activity:" + activity.toString());
        }
        View rootView = activity.getWindow().getDecorView();
        if (rootView instanceof ViewGroup) {
            recycleBigPicIfNeed((ViewGroup) rootView);
            // The decor tag lets a later resume know that a recycle pass ran, even if auto-recycle
            // is switched off in between.
            rootView.setTag(R.id.yy_bigpic_recycled, true);
        }
    }

    private static void recoveryBigPicIfNeed(Activity activity) {
        if (activity == null) {
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        if (rootView instanceof ViewGroup) {
            boolean needRecovery;
            // A missing or non-Boolean tag counts as not recycled.
            if (rootView.getTag(R.id.yy_bigpic_recycled) instanceof Boolean) {
                needRecovery = (Boolean) rootView.getTag(R.id.yy_bigpic_recycled);
            } else {
                needRecovery = false;
            }
            // Either condition starts the walk. Each view is still filtered by its own tag, so
            // walking views that were never recycled changes nothing.
            if (needRecovery || sBigImageAutoRecycle) {
                if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && MLog.isLogLevelAboveDebug()) {
                    MLog.debug("BigPicRecycler", "recovery:" + activity.toString());
                }
                recoveryBigPicIfNeed((ViewGroup) rootView);
                // Cleared so that a later resume with auto-recycle off skips the walk.
                rootView.setTag(R.id.yy_bigpic_recycled, false);
            }
        }
    }

    /**
     * Depth-first: a nested ViewGroup is walked fully before its later siblings. Null children and
     * non-image leaves are skipped.
     */
    private static void recycleBigPicIfNeed(ViewGroup viewGroup) {
        int childSize = viewGroup.getChildCount();
        View child = null;
        for (int i = 0; i < childSize; i++) {
            child = viewGroup.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child instanceof ViewGroup) {
                recycleBigPicIfNeed((ViewGroup) child);
            } else if (child instanceof ImageView) {
                recycleBigPicIfNeed((ImageView) child);
            }
        }
    }

    private static void recycleBigPicIfNeed(ImageView child) {
        if (child == null) {
            return;
        }
        if (child instanceof RecycleImageView) {
            RecycleImageView imageView = (RecycleImageView) child;
            Drawable drawable = imageView.getImageDrawableInner();
            // GIF drawables are never recycled, and a view with no drawable has nothing to
            // release.
            if (drawable != null && !(drawable instanceof GifDrawable)) {
                Bitmap bitmap = ImageLoader.getBitmapFromCustomDrawable(drawable);
                // The base is the area of the full-image precision. Below 777600 it is fixed at
                // 77760, which equals ten percent of 777600, so the threshold has no jump at the
                // boundary; otherwise it is ten percent of the area. For example, an area of
                // 1000000 gives 100000, and times the default multiplier 5 that gives 500000.
                float pixel = ImageConfig.fullImageConfig().getImagePrecision().getHeight() * ImageConfig.fullImageConfig().getImagePrecision().getWidth();
                if(pixel < 777600f){
                    pixel = 77760f;
                }else{
                    pixel *= 0.1f;
                }
                // The size is checked before the recycler, so with no recycler the bitmap size is
                // still computed and then nothing happens.
                if(ImageUtil.getBitmapSize(bitmap) >= pixel * sBigRecycleSizeMultiplier){
                    if (sRecycler == null) {
                        return;
                    }
                    boolean recycled = sRecycler.recycle(imageView);
                    // Only a successful recycle tags the view, so recovery later touches only
                    // views that this class released.
                    if (recycled) {
                        imageView.setTag(R.id.yy_bigpic_recycled, true);
                        MLog.info("BigPicRecycler", "recycle imageView:" + child.toString());
                    }
                }
            }
        }
    }

    /**
     * Mirrors the recycle walk so that it reaches the same image views.
     */
    private static void recoveryBigPicIfNeed(ViewGroup viewGroup) {
        int childSize = viewGroup.getChildCount();
        View child = null;
        for (int i = 0; i < childSize; i++) {
            child = viewGroup.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child instanceof ViewGroup) {
                recoveryBigPicIfNeed((ViewGroup) child);
            } else if (child instanceof ImageView) {
                recoveryBigPicIfNeed((ImageView) child);
            }
        }
    }

    private static void recoveryBigPicIfNeed(ImageView child) {
        if(child == null){
            return;
        }
        if (child instanceof RecycleImageView) {
            RecycleImageView imageView = (RecycleImageView) child;
            boolean needRecovery;
            Drawable drawable = imageView.getImageDrawableInner();

            // Recovery is attempted only while the view shows no drawable. A view that received a
            // new image since it was recycled keeps that image, and its tag stays true.
            if (drawable == null) {
                Object tag = imageView.getTag(R.id.yy_bigpic_recycled);
                if(tag instanceof Boolean){
                    needRecovery = (Boolean) tag;
                } else {
                    needRecovery = false;
                }
                if(!needRecovery){
                    return;
                }
                if (sRecycler == null) {
                    return;
                }
                sRecycler.recovery(imageView);
                // The result of recovery is not checked. The tag is cleared regardless, so a
                // second resume does not recover the view again.
                child.setTag(R.id.yy_bigpic_recycled, false);
                MLog.info("BigPicRecycler", "recovery imageView:" + child.toString());
            }
        }
    }
}
