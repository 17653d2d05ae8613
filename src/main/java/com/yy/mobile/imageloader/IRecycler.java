package com.yy.mobile.imageloader;

import com.yy.mobile.image.RecycleImageView;

/**
 * Releases a view's big bitmap and brings it back; the app hands it to BigPicRecycler.init.
 */
public interface IRecycler {
    /** Returns true when the view's bitmap was released. */
    boolean recycle(RecycleImageView imageView);

    void recovery(RecycleImageView imageView);
}
