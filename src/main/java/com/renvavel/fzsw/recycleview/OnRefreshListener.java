/*
 * A single no-argument callback fired when a refresh is requested.
 */
package com.renvavel.fzsw.recycleview;

public interface OnRefreshListener {
    void onRefresh();
}
