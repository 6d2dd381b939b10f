/*
 * Shows the home entry grid and two links. On view creation it requests list "1" and fills the
 * shared cateList in place through ListCallback, then refreshes the grid adapter that wraps the
 * same list. The "more" link opens the recommendation list for list "2". The VIP link opens the
 * VIP page, or the login page when no user id is cached.
 */
package com.renvavel.fzsw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.main.HomeMoreListActivity;
import com.renvavel.fzsw.activity.mine.VIPDetailActivity;
import com.renvavel.fzsw.adapter.HomeCateListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.ListCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：首页入口网格，更多推荐与会员入口（会员需登录）
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * List ids sent to the server: "1" fills the grid, and "2" is passed on to the more-list
     * screen.
     */
    private static final String HOME_LIST_ID = "1";
    private static final String MORE_LIST_ID = "2";
    /**
     * The adapter wraps this exact list and ListCallback refills it in place, so the grid shows
     * new items once notifyDataSetChanged runs.
     */
    private final List<AppCommentItemBean> cateList = new ArrayList<>();
    private HomeCateListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        MyGridView mgvHomeCate = (MyGridView) view.findViewById(R.id.mgv_homeCate);
        adapter = new HomeCateListAdapter(getActivity(), cateList);
        mgvHomeCate.setAdapter(adapter);
        view.findViewById(R.id.tv_homeMore).setOnClickListener(this);
        view.findViewById(R.id.tv_homeVip).setOnClickListener(this);
        loadData();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only two views are registered, so any other click here is the VIP link.
        if (v.getId() == R.id.tv_homeMore) {
            HomeMoreListActivity.start(getActivity(), "推荐", MORE_LIST_ID);
        } else if (StringUtils.isEmpty(new VipUserCache(getActivity()).getUserId())) {
            startActivity(new Intent(getActivity(), LoginSecondActivity.class));
        } else {
            startActivity(new Intent(getActivity(), VIPDetailActivity.class));
        }
    }

    private void loadData() {
        // Asks for the first page of 20 items.
        String url = String.format("http://bookstore.example/shucheng/app/appIndex/appCommentLists?listId=%s&start=0&pageSize=20", HOME_LIST_ID);
        OkHttpUtils.get().url(url).build().execute(new ListCallback<AppCommentItemBean>(AppCommentItemBean.class, cateList) {
            @Override
            protected void onLoaded() {
                // ListCallback calls this only on code 200 with a data array; otherwise the grid
                // keeps its current items, which start empty.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
