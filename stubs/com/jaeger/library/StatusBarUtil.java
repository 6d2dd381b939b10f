// Replacement for the status bar helper: translucent status bar over an image header.
package com.jaeger.library;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StatusBarUtil {
    private static final Set<View> OFFSET = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Tints the window's own status bar black at this alpha, where the library adds a
        // translucent view over the decor view instead.
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView == null || OFFSET.contains(needOffsetView)
                || !(needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        ((ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams()).topMargin += id > 0 ? res.getDimensionPixelSize(id) : 0;
        needOffsetView.requestLayout();
        OFFSET.add(needOffsetView);
    }
}
