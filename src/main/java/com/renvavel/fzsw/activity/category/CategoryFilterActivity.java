/*
 * Reuses the category book list screen unchanged and only adds a launcher that passes the
 * category's id and name, so the name becomes the page title instead of the default.
 */
package com.renvavel.fzsw.activity.category;

import android.content.Context;
import android.content.Intent;

import com.renvavel.fzsw.activity.home.NewBookCateActivity;
import com.renvavel.fzsw.bean.CateBean;

/**
 * 分类筛选：分类的书籍列表，以分类名为标题
 */
public class CategoryFilterActivity extends NewBookCateActivity {

    public static void start(Context context, CateBean cateBean) {
        Intent intent = new Intent(context, CategoryFilterActivity.class);
        intent.putExtra("id", cateBean.getId());
        intent.putExtra("title", cateBean.getName());
        context.startActivity(intent);
    }
}
