/*
 * Robolectric tests for image and UI helpers: a recycler that frees large bitmaps when an activity
 * stops and gives them back on resume, an LRU bitmap pool and resource cache that shrink on memory
 * trims, a toast helper that reuses one view, and sandbox utilities that copy a file into content
 * URIs. Before each test, setUp hands the Robolectric application to the BasicConfig singleton and
 * turns the debuggable flag on. Helper methods build image views, sized resources, and read back
 * toast text, toast icons and URI bytes.
 */
package com.yy.mobile.imageloader;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.signature.ObjectKey;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.customcache.YYLruBitmapPool;
import com.yy.mobile.imageloader.customcache.YYLruResourceCache;
import com.yy.mobile.ui.widget.SuccessAndFailToast;
import com.yy.mobile.util.SandBoxCommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    /**
     * Set again before every test; assertIcon uses it to load the expected drawables.
     */
    private Application app;

    @Before
    public void setUp() {
        // Code under test that reads the BasicConfig singleton then finds this application as its
        // context.
        app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        BasicConfig.getInstance().setDebuggable(true);
    }

    @Test
    public void bigPicRecyclerRecyclesBigBitmapsOnStopAndRecoversOnResume() {
        final List<String> calls = new ArrayList<>();
        final List<Drawable> kept = new ArrayList<>();
        // Fixes Build.VERSION.SDK_INT at 23 by reflection before the recycler is initialised.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        // The recycler records each call in calls and keeps each removed drawable in kept, so
        // recovery can put back the same object, oldest first.
        BigPicRecycler.init(app, new IRecycler() {
            public boolean recycle(RecycleImageView view) {
                calls.add("recycle " + view.getId());
                // The drawable is saved before the view is cleared; otherwise recovery would have
                // nothing to restore.
                kept.add(view.getImageDrawableInner());
                view.setImageDrawable(null);
                return true;
            }

            public void recovery(RecycleImageView view) {
                calls.add("recovery " + view.getId());
                // remove(0) pairs recoveries with recycles in FIFO order; a recovery with no
                // matching recycle would throw IndexOutOfBoundsException.
                view.setImageDrawable(kept.remove(0));
            }
        });
        // Robolectric's screen is under 777600 pixels, so the threshold is 77760 * 5 bytes
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        LinearLayout root = new LinearLayout(app);
        controller.get().setContentView(root);
        // At 4 bytes per ARGB_8888 pixel, the 400 px view holds 640000 bytes, above the
        // 388800-byte threshold, and the 100 px view holds 40000 bytes, below it; only the first
        // should be recycled.
        RecycleImageView big = image(root, 1, 400);
        RecycleImageView small = image(root, 2, 100);
        // Stopping the activity is what triggers recycling; the assertions below check that only
        // view 1 was recycled and marked with the yy_bigpic_recycled tag.
        controller.start().resume().pause().stop();
        assertEquals(List.of("recycle 1"), calls);
        assertEquals(Boolean.TRUE, big.getTag(R.id.yy_bigpic_recycled));
        assertNull(small.getTag(R.id.yy_bigpic_recycled));
        // Restart and resume bring one recovery. The extra pause and resume must not add a second
        // recycle or recovery, because calls holds only these two entries.
        controller.restart().resume().pause().resume();
        assertEquals(List.of("recycle 1", "recovery 1"), calls);
        assertNotNull(big.getImageDrawableInner());

        // With the first argument false, a new activity that stops and is destroyed causes no
        // recycle call, even with a 640000-byte bitmap.
        BigPicRecycler.updateParams(false, 5);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        root = new LinearLayout(app);
        second.get().setContentView(root);
        image(root, 3, 400);
        second.start().resume().pause().stop().destroy();
        assertEquals(2, calls.size());
        // Puts the parameters back to true and 5 once the disabled case has been checked.
        BigPicRecycler.updateParams(true, 5);
    }

    /**
     * Builds a square view of side by side pixels with an ARGB_8888 bitmap (side squared times 4
     * bytes) and adds it to root, so the activity's view tree contains it.
     */
    private static RecycleImageView image(LinearLayout root, int id, int side) {
        RecycleImageView view = new RecycleImageView(root.getContext());
        view.setId(id);
        view.setImageBitmap(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888));
        root.addView(view);
        return view;
    }

    @Test
    public void bitmapPoolGivesBackBitmapsAndTrimsAtLeastAsBackground() {
        // The pool holds up to 1 << 20 = 1048576 bytes, so one 64x64 ARGB_8888 bitmap of 16384
        // bytes fits easily.
        YYLruBitmapPool pool = new YYLruBitmapPool(1 << 20);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        pool.put(bitmap);
        // getDirty hands back the very instance that was put, not a copy.
        assertSame(bitmap, pool.getDirty(64, 64, Bitmap.Config.ARGB_8888));
        // A zero width matches nothing and yields null rather than a new bitmap.
        assertNull(pool.getDirty(0, 64, Bitmap.Config.ARGB_8888));
        pool.put(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // The moderate trim level empties the pool completely, so the second bitmap is dropped and
        // the size falls to 0.
        pool.trimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        assertEquals(0, pool.getCurrentSize());
    }

    @Test
    public void resourceCacheKeepsResourcesAndHalvesOnMildTrim() {
        // Sizes come from each Resource's getSize, so the two entries below count 10 and 30
        // against a maximum of 100.
        YYLruResourceCache cache = new YYLruResourceCache(100);
        ObjectKey a = new ObjectKey("a");
        ObjectKey b = new ObjectKey("b");
        Resource<String> ra = resource(10);
        cache.put(a, ra);
        cache.put(b, resource(30));
        // This get makes a the most recently used entry, which is why the trim below evicts b.
        assertSame(ra, cache.get(a));
        assertTrue(cache.contains(b));
        assertEquals(40, cache.getCurrentSize());
        assertEquals(100, cache.getMaxSize());
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        // After the moderate trim, b (30) is evicted and a (10) stays, so the size goes from 40 to
        // 10.
        assertEquals(10, cache.getCurrentSize());
        assertFalse(cache.contains(b));
        // remove returns the stored resource and lowers the size by its 10 units, to 0.
        assertSame(ra, cache.remove(a));
        assertEquals(0, cache.getCurrentSize());
    }

    /**
     * Builds a resource whose only meaningful trait is its size; recycle does nothing, so eviction
     * has no side effects here.
     */
    private static Resource<String> resource(final int size) {
        return new Resource<String>() {
            public Class<String> getResourceClass() {
                return String.class;
            }

            public String get() {
                return "r";
            }

            public int getSize() {
                return size;
            }

            public void recycle() {
            }
        };
    }

    @Test
    public void toastsShowTheirTextAndIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the helper's static toast field by reflection, so the next show builds a fresh
        // toast and view.
        ReflectionHelpers.setStaticField(SuccessAndFailToast.class, "toast", null);
        SuccessAndFailToast.show(app, "Hold to talk", Gravity.TOP, 0, 120);
        View tip = ShadowToast.getLatestToast().getView();
        // Measuring with 0, 0 (unspecified) gives the icon a measured width of 0, which shows this
        // overload leaves no visible icon.
        tip.measure(0, 0);
        assertEquals(0, tip.findViewById(R.id.iv_icon).getMeasuredWidth());
        // Later calls update the same view that tip refers to, instead of making a new one.
        SuccessAndFailToast.show(activity, "Sent", true);
        assertEquals("Sent", text(tip));
        // The overload with no text fills in the default text and the cancel_send_icon icon.
        SuccessAndFailToast.show(app);
        assertEquals("松手取消发送", text(tip));
        assertIcon(tip, R.drawable.cancel_send_icon);

        ReflectionHelpers.setStaticField(SuccessAndFailToast.class, "toast", null);
        SuccessAndFailToast.show(activity, "ok", true);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("ok", text(view));
        assertIcon(view, R.drawable.icon_right);
        // An empty string keeps the previous text "ok" but still switches the icon to the fail
        // icon.
        SuccessAndFailToast.show(activity, "", false);
        assertEquals("ok", text(view));
        assertIcon(view, R.drawable.icon_wrong);
        // With the application context and true, the icon stays the fail icon.
        SuccessAndFailToast.show(app, "app", true);
        assertIcon(view, R.drawable.icon_wrong);
        SuccessAndFailToast.show(app);
        assertEquals("松手取消发送", text(view));
        assertIcon(view, R.drawable.cancel_send_icon);
        SuccessAndFailToast.show(app, "tip");
        assertEquals("tip", text(view));
        // The final true gives a separate toast with its own view and leaves the shared view's
        // text as "tip"; false at 188 reuses the shared view.
        SuccessAndFailToast.show(app, "once", Gravity.TOP, 0, 0, true);
        assertNotSame(view, ShadowToast.getLatestToast().getView());
        assertEquals("once", text(ShadowToast.getLatestToast().getView()));
        assertEquals("tip", text(view));
        SuccessAndFailToast.show(app, "again", Gravity.TOP, 0, 0, false);
        assertSame(view, ShadowToast.getLatestToast().getView());
        assertEquals("again", text(view));
        // Each of the ten show calls counts, including the empty-text one: 159, 163, 165, 170,
        // 174, 177, 179, 182, 184 and 188.
        assertEquals(10, ShadowToast.shownToastCount());
    }

    /**
     * Reads the text shown in a toast view's tv_text field.
     */
    private static String text(View view) {
        return ((TextView) view.findViewById(R.id.tv_text)).getText().toString();
    }

    private void assertIcon(View view, int resId) {
        Drawable shown = ((RecycleImageView) view.findViewById(R.id.iv_icon)).getImageDrawableInner();
        // Each getDrawable call returns a new Drawable, so the shared ConstantState is compared
        // instead of the instances.
        assertSame(app.getDrawable(resId).getConstantState(), shown.getConstantState());
    }

    @Test
    public void sandBoxInsertsFilesIntoTheGallery() throws Exception {
        File file = File.createTempFile("pic", ".jpg");
        byte[] bytes = "not really a picture".getBytes();
        Files.write(file.toPath(), bytes);
        // Each insert returns a URI string whose stream must hold the same bytes as the temp file.
        assertArrayEquals(bytes, read(SandBoxCommonUtils.insertVideoFile(app, file.getPath(), "v")));
        assertArrayEquals(bytes, read(SandBoxCommonUtils.insertAudioFile(app, file.getPath(), "a")));
        assertArrayEquals(bytes, read(SandBoxCommonUtils.insertImageFile(app, file.getPath(), "i", true)));
        // After the three inserts the source file no longer exists.
        assertFalse(file.exists());
        // Inserting a path that no longer exists returns null.
        assertNull(SandBoxCommonUtils.insertImageFile(app, file.getPath(), "gone"));
        assertNotNull(SandBoxCommonUtils.insertImageFile(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "t", "d"));
    }

    private byte[] read(String uri) throws Exception {
        // try-with-resources closes the content stream even when reading fails.
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(uri))) {
            return in.readAllBytes();
        }
    }
}
