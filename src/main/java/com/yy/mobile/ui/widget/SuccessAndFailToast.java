/*
 * Shows short centred toast messages through one cached Toast held in a static field. Whichever
 * overload runs first inflates the layout and sets gravity, and every later call reuses that same
 * view, only updating its icon and text before calling show(). The four-argument-plus-flag
 * overload can instead build a one-off toast that leaves the cached one untouched.
 */
package com.yy.mobile.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.log.MLog;

public class SuccessAndFailToast {
    /**
     * Shared by all overloads and never reset, so the first caller's layout, gravity and offsets
     * stay for the whole process.
     */
    private static Toast toast;

    static {
        CoverageLogger.Log("com/yy/mobile/ui/widget/SuccessAndFailToast:<clinit>:()V");
    }

    public static void show(Context context, String text, boolean isSuccess) {
        View view = null;
        // The application context is used so the cached toast keeps no reference to the calling
        // Activity.
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            view = View.inflate(context.getApplicationContext(), R.layout.toast_layout, null);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
        } else {
            if (MLog.isLogLevelAboveDebug())
                MLog.debug("MyToast", "mytoast show");
            // Reused views keep their old layout: if an earlier call inflated
            // toast_layout_imvoice_tip, the icon lookup below finds whatever that layout holds
            // under iv_icon.
            view = toast.getView();
        }
        if (view != null) {
            RecycleImageView ivIcon = view.findViewById(R.id.iv_icon);
            TextView tvText = view.findViewById(R.id.tv_text);

            // The icon is only reloaded for a live Activity; for any other context the icon from
            // the previous call stays visible.
            if (context instanceof Activity) {

                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    // 页面已经结束时不加载图标
                } else {
                    // A failed image load is logged and swallowed, so the text is still set and
                    // the toast still shown.
                    try {
                        if (isSuccess)
                            ImageUtil.loadImageResource(R.drawable.icon_right,
                                    ivIcon, ImageConfig.defaultImageConfig());
                        else
                            ImageUtil.loadImageResource(R.drawable.icon_wrong,
                                    ivIcon, ImageConfig.defaultImageConfig());
                    } catch (Exception e) {
                        MLog.error("SuccessAndFailToast", e);
                    }
                }
            }
            // Null or empty text keeps the previous message instead of clearing it.
            if (!TextUtils.isEmpty(text)) {
                tvText.setText(text);
            }
        }
        toast.show();
    }

    /**
     * Shows the fixed cancel-send prompt with its icon, always overwriting both icon and text.
     */
    public static void show(Context ctx) {
        View view = null;
        if (toast == null) {
            toast = new Toast(ctx.getApplicationContext());
            view = View.inflate(ctx.getApplicationContext(), R.layout.toast_layout_imvoice, null);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
        } else {
            if (MLog.isLogLevelAboveDebug())
                MLog.debug("MyToast", "mytoast show");
            view = toast.getView();
        }
        if (view != null) {
            RecycleImageView ivIcon = view.findViewById(R.id.iv_icon);
            TextView tvText = view.findViewById(R.id.tv_text);
            ImageUtil.loadImageResource(R.drawable.cancel_send_icon,
                    ivIcon, ImageConfig.defaultImageConfig());
            tvText.setText("松手取消发送");
        }
        toast.show();
    }

    /**
     * Shorthand for a centred tip with no offset.
     */
    public static void show(Context ctx, String text) {
        show(ctx,text,Gravity.CENTER,0,0);
    }
    public static void show(Context ctx, String text,int gravity,int xoffset,int yoffset) {
        View view = null;
        if (toast == null) {
            toast = new Toast(ctx.getApplicationContext());
            view = View.inflate(ctx.getApplicationContext(), R.layout.toast_layout_imvoice_tip, null);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Gravity and offsets are only applied when the toast is created here; on later calls
            // these arguments have no effect.
            toast.setGravity(gravity,xoffset,yoffset);
        } else {
            view = toast.getView();
        }
        if (view != null) {
            TextView tvText = view.findViewById(R.id.tv_text);
            tvText.setText(text);
        }
        toast.show();
    }

    public static void show(Context ctx, String text,int gravity,int xoffset,int yoffset,boolean regetView) {
        if(regetView){
            // This local toast shadows the shared field, so it is shown once and never cached.
            Toast toast = new Toast(ctx.getApplicationContext());
            View view = View.inflate(ctx.getApplicationContext(), R.layout.toast_layout_imvoice_tip, null);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(gravity,xoffset,yoffset);

            if (view != null) {
                TextView tvText = view.findViewById(R.id.tv_text);
                tvText.setText(text);
            }
            toast.show();
        }else{
            // The gravity and offsets only take effect if the shared toast does not exist yet.
            show(ctx,text,gravity,xoffset,yoffset);
        }
    }

}
