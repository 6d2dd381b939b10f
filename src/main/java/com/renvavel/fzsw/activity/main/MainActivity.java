/*
 * Main screen with four tabbed pages in a CustomViewPager. A static reference to the live instance
 * lets setSelected switch pages from elsewhere. An index extra on the starting intent, or on any
 * later one, selects a page in the same way.
 */
package com.renvavel.fzsw.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.ViewPagerFragmentAdapter;
import com.renvavel.fzsw.fragment.BookShelvesFragment;
import com.renvavel.fzsw.fragment.HomeFragment;
import com.renvavel.fzsw.fragment.xiaoshuo.NewBookShelvesFragment;
import com.renvavel.fzsw.fragment.xiaoshuo.NewCateChildFragment;
import com.renvavel.fzsw.views.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主页：首页、书架、分类、本地
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points here, so destroying an
     * older instance does not clear a newer one.
     */
    private static MainActivity instance;
    private CustomViewPager vpMain;

    /**
     * Selects page index of the running main screen.
     */
    public static void setSelected(int index, String key) {
        // key appears only in this log line.
        Log.i("info", "setSelected index=" + index + " key=" + key);
        // With no live main screen the call does nothing.
        if (instance != null) {
            instance.vpMain.setCurrentItem(index);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        initView();
        // Sends the launch intent down the same path as later intents, so an index extra works in
        // both cases.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without an index extra the current page is passed back, leaving the selection unchanged.
        vpMain.setCurrentItem(intent.getIntExtra("index", vpMain.getCurrentItem()));
    }

    @Override
    protected void initView() {
        vpMain = (CustomViewPager) findViewById(R.id.vp_main);
        TabLayout tabMain = (TabLayout) findViewById(R.id.tab_main);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new NewBookShelvesFragment());
        fragmentList.add(NewCateChildFragment.newInstance("500"));
        fragmentList.add(new BookShelvesFragment());
        // Titles pair with fragments by position, so both lists must keep the same order and
        // length.
        List<String> titleList = Arrays.asList("首页", "书架", "分类", "本地");
        vpMain.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList));
        tabMain.setupWithViewPager(vpMain);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
