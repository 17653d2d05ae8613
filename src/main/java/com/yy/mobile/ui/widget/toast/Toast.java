/*
 * A platform Toast subclass built from a context, with no added behavior.
 */
package com.yy.mobile.ui.widget.toast;

import android.content.Context;

public class Toast extends android.widget.Toast {

    public Toast(Context context) {
        super(context);
    }
}
