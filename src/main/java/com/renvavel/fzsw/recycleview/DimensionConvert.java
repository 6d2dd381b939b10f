/*
 * Converts dp to pixels by the screen density, rounded to nearest: 10dp at density 2.75 gives 27.5
 * + 0.5, cut to 28.
 */
package com.renvavel.fzsw.recycleview;

import android.content.Context;

public class DimensionConvert {

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
