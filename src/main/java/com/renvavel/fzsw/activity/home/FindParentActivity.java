/*
 * Same titled pager as NewBookCateActivity, but createFragment is overridden so the single page is
 * a NewCateChildFragment for the given id instead of a CateListFragment. start passes no title, so
 * the default title shows.
 */
package com.renvavel.fzsw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renvavel.fzsw.fragment.xiaoshuo.NewCateChildFragment;

/**
 * 一种资源的分类网格
 */
public class FindParentActivity extends NewBookCateActivity {

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, FindParentActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment(String id) {
        return NewCateChildFragment.newInstance(id);
    }
}
