/*
 * Titled screen that holds one page in a CustomViewPager, with the page built by createFragment
 * from the intent's id. Subclasses change the page by overriding createFragment, and change the
 * title by passing a title extra.
 */
package com.renvavel.fzsw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.ViewPagerFragmentAdapter;
import com.renvavel.fzsw.fragment.CateListFragment;
import com.renvavel.fzsw.views.CustomViewPager;

import java.util.Collections;

/**
 * 分类书单：一个分类的书籍列表
 */
public class NewBookCateActivity extends BaseActivity {

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, NewBookCateActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Hook called once from initView; the base version returns a CateListFragment for the id.
     */
    protected Fragment createFragment(String id) {
        return CateListFragment.newInstance(id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_pager);
        initView();
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(title == null ? "分类" : title);
        findViewById(R.id.img_titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CustomViewPager vpContent = (CustomViewPager) findViewById(R.id.vp_content);
        // String.valueOf turns a missing title into the text "null" in the page title list rather
        // than a null entry. Both lists hold one element, so page 0 pairs with title 0.
        vpContent.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),
                Collections.singletonList(createFragment(getIntent().getStringExtra("id"))),
                Collections.singletonList(String.valueOf(title))));
    }
}
