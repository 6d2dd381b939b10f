/*
 * Task list screen: initView sets up the list, and loadTasks runs on every onResume, so the tasks
 * are fetched again each time the screen comes to the front. taskList goes both to the adapter and
 * to ListCallback, and onLoaded refreshes the rows.
 */
package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.TaskChildListAdapter;
import com.renvavel.fzsw.bean.TaskBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.ListCallback;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */
public class TaskCenterActivity extends BaseActivity {

    private RecyclerView rcTask;
    private TaskChildListAdapter adapter;
    /**
     * Final, so the adapter and each request's callback always hold the same list object.
     */
    private final List<TaskBean> taskList = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, TaskCenterActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("任务中心");
        ((TextView) findViewById(R.id.tv_listHead)).setText("做任务，赚金币");
        findViewById(R.id.img_titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rcTask = (RecyclerView) findViewById(R.id.rc_list);
        rcTask.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskChildListAdapter(this, taskList);
        rcTask.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also covers the first showing, since onResume
        // follows onCreate.
        loadTasks();
    }

    /**
     * Jumps to the first row without a smooth scroll animation.
     */
    public void scrollToTop() {
        rcTask.scrollToPosition(0);
    }

    private void loadTasks() {
        // The user id is whatever login stored in VipUserCache.
        String url = String.format("http://app-server.example/shucheng/api/customtask/taskList?userId=%s", new VipUserCache(this).getUserId());
        OkHttpUtils.get().url(url).build().execute(new ListCallback<TaskBean>(TaskBean.class, taskList) {
            @Override
            protected void onLoaded() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
