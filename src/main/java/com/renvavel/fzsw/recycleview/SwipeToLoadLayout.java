/*
 * Wraps the support swipe-refresh layout so callers pass this package's own listener and switch
 * the pull gesture on or off.
 */
package com.renvavel.fzsw.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull to refresh around its one child, swipe_target.
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final com.renvavel.fzsw.recycleview.OnRefreshListener listener) {
        // Adapts the package's listener onto the platform's, calling it once per refresh gesture.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /**
     * Disabling the layout turns off the pull-to-refresh gesture.
     */
    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
